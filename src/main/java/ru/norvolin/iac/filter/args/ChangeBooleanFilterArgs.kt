/*
 * Bundles a filter key name with the new value to assign to it.
 */
package ru.norvolin.iac.filter.args

import ru.norvolin.iac.core.domain.value.FilterValue

class ChangeBooleanFilterArgs(
    val keyName: String,
    val newValue: FilterValue
)

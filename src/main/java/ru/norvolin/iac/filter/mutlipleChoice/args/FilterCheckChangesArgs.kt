/*
 * Carries a multiple-choice filter value and whether it is now checked.
 */
package ru.norvolin.iac.filter.mutlipleChoice.args

import ru.norvolin.iac.core.domain.value.FilterMultipleChoiceValue

class FilterCheckChangesArgs(
        val multipleChoiceValue: FilterMultipleChoiceValue,
        val checked: Boolean
)

/*
 * Turns an API choice value into the String variant of the domain FilterChoiceValue.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.value.FilterChoiceValue

internal fun ru.norvolin.iac.api.model.FilterChoiceValue.toDomainModel() = FilterChoiceValue.String(
    value = value,
    displayName = displayName,
)

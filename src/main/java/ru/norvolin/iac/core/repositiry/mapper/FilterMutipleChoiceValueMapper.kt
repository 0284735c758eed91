/*
 * Copies an API multiple-choice value and its display name into the domain
 * FilterMultipleChoiceValue.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.value.FilterMultipleChoiceValue

internal fun ru.norvolin.iac.api.model.FilterMultipleChoiceValue.toDomainModel() = FilterMultipleChoiceValue(
    value = value,
    displayName = displayName,
)

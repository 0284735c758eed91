/*
 * Copies an API range-field descriptor's type, required flag and suffix into the domain value.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.value.FieldRangeFilter

internal fun ru.norvolin.iac.api.model.FieldRangeFilter.toDomainModel() = FieldRangeFilter(
    type = type,
    required = required,
    suffix = suffix,
)

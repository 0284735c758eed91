package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.value.Type

/**
 * The API's value and display fields copy under the same names.
 */
fun ru.norvolin.iac.api.model.Type.toDomainModel(): Type {
    return Type(value = value, display = display)
}

package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.value.Type

/**
 * The API's value field becomes the domain id, alongside display.
 */
fun ru.norvolin.iac.api.model.Type.toDomainModel(): Type {
    return Type(id = value, display = display)
}

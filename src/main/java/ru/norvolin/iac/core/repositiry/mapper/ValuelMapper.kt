/*
 * Converts an API Value into the domain Value by copying id and name.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.Value

fun ru.norvolin.iac.api.model.Value.toDomainModel(): Value {
    return Value(id = id, name = name)
}

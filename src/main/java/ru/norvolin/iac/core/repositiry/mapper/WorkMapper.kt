/*
 * Converts an API work entry into the domain Work, copying id, place and position.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.Work

fun ru.norvolin.iac.api.model.Work.toDomainModel(): Work {
    return Work(
        id = id,
        place = place,
        position = position,
    )
}

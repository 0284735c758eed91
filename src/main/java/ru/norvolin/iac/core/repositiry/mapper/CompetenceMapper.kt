/*
 * Builds a domain Competence, mapping both competence and level through their own converters.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.Competence

fun ru.norvolin.iac.api.model.Competence.toDomainModel() = Competence(
    id = id,
    competence = competence.toDomainModel(),
    level = level.toDomainModel(),
)

/*
 * Converts an API user competence level into the domain UserCompetenceLevel by copying its id and
 * name.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.UserCompetenceLevel

fun ru.norvolin.iac.api.model.UserCompetenceLevel.toDomainModel(): UserCompetenceLevel {
    return UserCompetenceLevel(id = id, name = name)
}

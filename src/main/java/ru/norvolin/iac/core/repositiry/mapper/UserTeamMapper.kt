/*
 * Converts an API team summary into the domain UserTeam, copying id, name and participant count
 * and mapping the logo.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.UserTeam

/**
 * A null logo stays null.
 */
fun ru.norvolin.iac.api.model.UserTeam.toDomainModel(): UserTeam {
    return UserTeam(
        id = id,
        name = name,
        logo = logo?.toDomainModel(),
        participantCount = participantCount
    )
}

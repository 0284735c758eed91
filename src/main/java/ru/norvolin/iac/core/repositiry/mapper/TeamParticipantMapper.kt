/*
 * Maps an API team participant to the domain TeamParticipant, converting its required user and
 * copying the id and leader flag.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.api.model.TeamParticipant as ApiTeamParticipant
import ru.norvolin.iac.core.domain.entity.TeamParticipant

internal fun ApiTeamParticipant.toDomainModel() = TeamParticipant(
    id = id,
    user = user.toDomainModel(),
    isLeader = isLeader,
)

/*
 * Fetches a team's participants from WeSpbApi and maps each returned item to a domain
 * TeamParticipant.
 */
package ru.norvolin.iac.core.repositiry.participant

import io.reactivex.Single
import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.core.domain.entity.TeamParticipant
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

class ParticipantRepositoryImpl(
        private val weSpbApi: WeSpbApi
) : ParticipantRepository {

    /**
     * Each element is converted separately, so an empty response gives an empty list, and API
     * errors pass through unchanged.
     */
    override fun getTeamParticipantsList(teamId: Long): Single<List<TeamParticipant>> =
            weSpbApi.getTeamParticipants(teamId).map { page ->
                page.map { it.toDomainModel() }
            }
}

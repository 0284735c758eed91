/*
 * Builds a team's details from two requests made one after the other: the team profile first, then
 * its participant list, after which the pair is merged into TeamDetails. If either request fails,
 * the whole Single fails.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.domain.entity.TeamDetails
import ru.norvolin.iac.core.domain.entity.TeamParticipant
import ru.norvolin.iac.core.domain.entity.TeamProfile
import ru.norvolin.iac.core.repositiry.participant.ParticipantRepository
import ru.norvolin.iac.core.repositiry.team.TeamRepository

class GetTeamInteractor(
    private val teamRepository: TeamRepository,
    private val participantRepository: ParticipantRepository
) : Interactor<GetTeamInteractor.Request, Single<TeamDetails>> {

    override fun execute(request: Request): Single<TeamDetails> {
        // The participant request starts only after the team has loaded. The pair is then mapped
        // on the computation scheduler, so copying the list and building TeamDetails run there
        // rather than on the thread that delivered the participants.
        return teamRepository.get(request.teamId)
            .flatMap { team ->
                participantRepository.getTeamParticipantsList(request.teamId)
                    .map { team to it }
            }
            .observeOn(RxSchedulers.computation())
            .map { (team, participants) ->
                team.toDetails(participants.toImmutableList())
            }
    }

    /**
     * Copies profile fields one to one; participants come from the separate participant request.
     */
    private fun TeamProfile.toDetails(participants: ImmutableList<TeamParticipant>) = TeamDetails(
        id = id,
        name = name,
        logo = logo,
        description = description,
        leader = leader,
        participants = participants,
        phone = phone,
        email = email,
        site = site,
    )

    class Request(
        val teamId: Long
    )
}

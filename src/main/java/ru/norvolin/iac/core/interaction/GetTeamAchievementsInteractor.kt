/*
 * Loads a team's achievements by fetching the whole team from the team repository and mapping it
 * to its doneCompetitions list, so if loading the team fails, this Single fails too.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.value.Achievement
import ru.norvolin.iac.core.repositiry.team.TeamRepository

class GetTeamAchievementsInteractor(
    private val teamRepository: TeamRepository
) : Interactor<GetTeamAchievementsInteractor.Request, Single<ImmutableList<Achievement>>> {

    override fun execute(request: Request): Single<ImmutableList<Achievement>> {
        return teamRepository.get(request.teamId)
            .map { it.doneCompetitions }
    }

    class Request(
        val teamId: Long,
    )
}

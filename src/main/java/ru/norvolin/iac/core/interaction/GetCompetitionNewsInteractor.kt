/*
 * Fetches one page of news for a single team by passing the team id and offset straight to the
 * team repository.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.domain.value.TeamNews
import ru.norvolin.iac.core.repositiry.team.TeamRepository

class GetCompetitionNewsInteractor(
        private val teamRepository: TeamRepository
) : Interactor<GetCompetitionNewsInteractor.Request, Single<Page<TeamNews>>> {

    override fun execute(request: Request): Single<Page<TeamNews>> {
        return teamRepository.getTeamNews(request.teamId, request.offset)
    }

    /**
     * teamId selects the team, and offset is passed on unchanged as the paging start.
     */
    class Request(val teamId: Long, val offset: Int)
}

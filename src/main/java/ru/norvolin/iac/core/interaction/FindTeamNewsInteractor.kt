/*
 * Loads one page of team news narrowed by the stored team-news filter. The filter is read first,
 * and only after that Single succeeds is it passed with the caller's offset to the team
 * repository.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.domain.value.TeamNews
import ru.norvolin.iac.core.repositiry.filter.team.TeamNewsFilterRepository
import ru.norvolin.iac.core.repositiry.team.TeamRepository

class FindTeamNewsInteractor(
        private val teamRepository: TeamRepository,
        private val teamNewsFilterRepository: TeamNewsFilterRepository
) : Interactor<FindTeamNewsInteractor.Request, Single<Page<TeamNews>>> {

    override fun execute(request: Request): Single<Page<TeamNews>> {
        return teamNewsFilterRepository
                .get()
                .flatMap { teamRepository.getTeamNewsList(it, request.offset) }
    }

    class Request(val offset: Int)
}

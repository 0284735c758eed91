/*
 * Fetches a page of team news of one type by building a filter from the empty one with only the
 * type replaced and passing it with the offset to the team repository.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.type.TeamNewsType
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.domain.value.TeamNews
import ru.norvolin.iac.core.domain.value.TeamNewsFilter
import ru.norvolin.iac.core.repositiry.team.TeamRepository

class GetTeamNewsInteractor(
    private val teamRepository: TeamRepository
) : Interactor<GetTeamNewsInteractor.Request, Single<Page<TeamNews>>> {

    override fun execute(request: Request): Single<Page<TeamNews>> {
        // All other filter fields keep their empty defaults.
        val filter = TeamNewsFilter.empty().copy(
            type = request.type
        )
        return teamRepository.getTeamNewsList(filter, request.offset)
    }

    class Request(
        val offset: Int,
        val type: TeamNewsType
    )
}

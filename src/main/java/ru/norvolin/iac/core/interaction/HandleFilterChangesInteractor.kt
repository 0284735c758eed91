/*
 * Turns a filter flow type into a live stream of filter snapshots. execute picks one of five
 * injected filter repositories by FilterFlowType, subscribes to that repository's changes, and
 * maps each emitted FlowFilter into a Response that carries both the item list and the filter
 * itself. HandleOneFilterChangesInteractor builds on this stream to watch a single filter.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Observable
import io.reactivex.Single

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.domain.value.FilterItem
import ru.norvolin.iac.core.domain.value.FlowFilter
import ru.norvolin.iac.core.repositiry.filter.FilterRepository
import ru.norvolin.iac.core.repositiry.filter.article.ArticleFilterRepository
import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepository
import ru.norvolin.iac.core.repositiry.filter.organisation.OrganisationsFilterRepository
import ru.norvolin.iac.core.repositiry.filter.team.TeamNewsFilterRepository
import ru.norvolin.iac.core.repositiry.filter.vacancy.VacanciesFilterRepository

class HandleFilterChangesInteractor(
    private val eventFilterRepository: EventFilterRepository,
    private val organisationsFilterRepository: OrganisationsFilterRepository,
    private val vacanciesFilterRepository: VacanciesFilterRepository,
    private val teamNewsFilterRepository: TeamNewsFilterRepository,
    private val articleFilterRepository: ArticleFilterRepository
) : Interactor<HandleFilterChangesInteractor.Request, Observable<HandleFilterChangesInteractor.Response>> {

    override fun execute(request: Request): Observable<Response> {
        // fromCallable waits until subscription to choose the repository. Because the when is used
        // as an expression, it must cover every FilterFlowType, so a new type needs a branch here.
        return Single.fromCallable<FilterRepository> {
            when (request.filterFlowType) {
                FilterFlowType.EVENTS -> eventFilterRepository
                FilterFlowType.ORGANISATIONS -> organisationsFilterRepository
                FilterFlowType.VACANCIES -> vacanciesFilterRepository
                FilterFlowType.TEAM_NEWS -> teamNewsFilterRepository
                FilterFlowType.ARTICLE -> articleFilterRepository
            }
        }
            .flatMapObservable { it.changes()
                .toObservable()
                .map { Response(it.toItems(), it) }
            }
    }

    class Request(val filterFlowType: FilterFlowType)

    /**
     * filters is built from filter with toItems on each emission, so both fields describe the same
     * snapshot.
     */
    class Response(filters: ImmutableList<FilterItem>, val filter: FlowFilter) {
        val filters: ImmutableList<FilterItem> = filters
    }
}

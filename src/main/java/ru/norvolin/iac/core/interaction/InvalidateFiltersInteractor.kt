/*
 * Triggers invalidation of the filters for one flow type. execute picks the repository that
 * matches the request's FilterFlowType and returns the Completable from its invalidateFilters. The
 * mapping from type to repository matches the one in HandleFilterChangesInteractor, so both act on
 * the same repository for a given type.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.repositiry.filter.article.ArticleFilterRepository
import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepository
import ru.norvolin.iac.core.repositiry.filter.organisation.OrganisationsFilterRepository
import ru.norvolin.iac.core.repositiry.filter.team.TeamNewsFilterRepository
import ru.norvolin.iac.core.repositiry.filter.vacancy.VacanciesFilterRepository

class InvalidateFiltersInteractor(
    private val eventFilterRepository: EventFilterRepository,
    private val organisationsFilterRepository: OrganisationsFilterRepository,
    private val vacanciesFilterRepository: VacanciesFilterRepository,
    private val teamNewsFilterRepository: TeamNewsFilterRepository,
    private val articleFilterRepository: ArticleFilterRepository
) : Interactor<InvalidateFiltersInteractor.Request, Completable> {

    override fun execute(request: Request): Completable {
        // defer holds off the repository call until subscription and repeats it for each
        // subscriber, so building the Completable alone invalidates nothing.
        return Completable.defer {
            when (request.filterFlowType) {
                FilterFlowType.EVENTS -> eventFilterRepository.invalidateFilters()
                FilterFlowType.ORGANISATIONS -> organisationsFilterRepository.invalidateFilters()
                FilterFlowType.VACANCIES -> vacanciesFilterRepository.invalidateFilters()
                FilterFlowType.TEAM_NEWS -> teamNewsFilterRepository.invalidateFilters()
                FilterFlowType.ARTICLE -> articleFilterRepository.invalidateFilters()
            }
        }
    }

    /**
     * Only the flow type is needed, and a new FilterFlowType value requires a branch in the when
     * above.
     */
    class Request(val filterFlowType: FilterFlowType)
}

/*
 * Applies a freshly fetched filter kit to the stored filter of one content flow. sync first picks
 * the repository that matches the flow type, then fetches its kit. It reads that repository's
 * current filter, merges the kit into it with change, and stores the result with update. The steps
 * run one after another, so the current filter is read only after the kit has arrived.
 */
package ru.norvolin.iac.core.repositiry.filterKit

import io.reactivex.Completable
import io.reactivex.Single

import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.repositiry.filter.FilterRepository
import ru.norvolin.iac.core.repositiry.filter.article.ArticleFilterRepository
import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepository
import ru.norvolin.iac.core.repositiry.filter.organisation.OrganisationsFilterRepository
import ru.norvolin.iac.core.repositiry.filter.team.TeamNewsFilterRepository
import ru.norvolin.iac.core.repositiry.filter.vacancy.VacanciesFilterRepository

class FilterKitRepositoryImpl(
    private val eventFilterRepository: EventFilterRepository,
    private val organisationsFilterRepository: OrganisationsFilterRepository,
    private val vacancyFilterRepository: VacanciesFilterRepository,
    private val teamNewsFilterRepository: TeamNewsFilterRepository,
    private val articleFilterRepository: ArticleFilterRepository) : FilterKitRepository {

    override fun sync(filterFlowType: FilterFlowType): Completable {
        // Used as an expression, this when must cover every FilterFlowType value, so a new flow
        // type will not compile until it is mapped here.
        val repository: FilterRepository = when(filterFlowType) {
            FilterFlowType.EVENTS -> eventFilterRepository
            FilterFlowType.ORGANISATIONS -> organisationsFilterRepository
            FilterFlowType.VACANCIES -> vacancyFilterRepository
            FilterFlowType.TEAM_NEWS -> teamNewsFilterRepository
            FilterFlowType.ARTICLE -> articleFilterRepository
        }
        // The repository is chosen when sync is called, but nothing is fetched until the
        // Completable is subscribed. If getFilterKit fails, the error ends the chain and the
        // stored filter stays unchanged.
        return Single.just(repository)
            .flatMapCompletable { filterRepository ->
                filterRepository.getFilterKit()
                    .flatMapCompletable { filterKit ->
                        filterRepository.get().flatMapCompletable { current ->
                            filterRepository.update(current.change(filterKit))
                        }
                    }
            }
    }

}

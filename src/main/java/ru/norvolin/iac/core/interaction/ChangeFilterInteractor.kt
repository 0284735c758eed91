/*
 * Applies a new value for one key to the filter of a chosen section. The flow type selects one of
 * five filter repositories, the current filter is read from that repository, and filter.change
 * replaces the entry for keyName. The changed filter is then written back to the same repository.
 * ChangeMultipleFilterInteractor uses this class for its writes.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable
import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.domain.value.FilterValue
import ru.norvolin.iac.core.repositiry.filter.FilterRepository
import ru.norvolin.iac.core.repositiry.filter.article.ArticleFilterRepository
import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepository
import ru.norvolin.iac.core.repositiry.filter.organisation.OrganisationsFilterRepository
import ru.norvolin.iac.core.repositiry.filter.team.TeamNewsFilterRepository
import ru.norvolin.iac.core.repositiry.filter.vacancy.VacanciesFilterRepository

class ChangeFilterInteractor(
    private val eventFilterRepository: EventFilterRepository,
    private val organisationsFilterRepository: OrganisationsFilterRepository,
    private val vacanciesFilterRepository: VacanciesFilterRepository,
    private val teamNewsFilterRepository: TeamNewsFilterRepository,
    private val articleFilterRepository: ArticleFilterRepository,
) : Interactor<ChangeFilterInteractor.Request, Completable> {

    /**
     * keyName names the entry that filter.change replaces with filterValue inside the selected
     * section's filter.
     */
    class Request(
        val keyName: String,
        val filterValue: FilterValue,
        val filterFlowType: FilterFlowType,
    )

    /**
     * fromCallable delays the choice of repository until subscription, and get runs only after
     * that choice is emitted, so nothing is read until the Completable is subscribed.
     */
    override fun execute(request: Request): Completable =
        Single.fromCallable<FilterRepository> {
            /**
             * This when is an expression over an enum, so it must cover every FilterFlowType;
             * adding a constant without a branch here fails to compile.
             */
            when (request.filterFlowType) {
                FilterFlowType.EVENTS -> eventFilterRepository
                FilterFlowType.ORGANISATIONS -> organisationsFilterRepository
                FilterFlowType.VACANCIES -> vacanciesFilterRepository
                FilterFlowType.TEAM_NEWS -> teamNewsFilterRepository
                FilterFlowType.ARTICLE -> articleFilterRepository
            }
        }
            .flatMapCompletable { repository ->
                repository.get()
                    .flatMapCompletable { filter ->
                        repository.update(
                            filter.change(
                                filterKey = request.keyName,
                                value = request.filterValue,
                            )
                        )
                    }
            }

}

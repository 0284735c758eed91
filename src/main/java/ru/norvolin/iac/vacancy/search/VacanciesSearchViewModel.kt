/*
 * Runs a paged vacancy search: the vacancies agent loads pages through the find interactor, query
 * edits are saved into the stored vacancies filter, and each filter the repository's changes
 * stream emits is sent to the agent as a reload. Failures from all three streams are logged and
 * pushed to errors.
 */
package ru.norvolin.iac.vacancy.search

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.FindVacanciesInteractor
import ru.norvolin.iac.core.repositiry.filter.vacancy.VacanciesFilterRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.string.nullIfEmpty
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.core.rx.transformation.onErrorReturnItem
import ru.norvolin.iac.core.rx.transformation.toSignals
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class VacanciesSearchViewModel(
    private val _findVacanciesInteractor: FindVacanciesInteractor,
    private val _vacanciesFilterRepository: VacanciesFilterRepository,
    private val _tabCoordinator: TabCoordinator
) : BaseViewModel(), ErrorStateOwner,
    AnkoLogger {

    val vacancies = agent(VacanciesSearchDataState.start)

    private val _errors = PublishSubject.create<Throwable>()
    override val errors: Observable<Throwable> = _errors

    /**
     * Query edits pass through this subject so that each one becomes a read-then-update of the
     * filter inside one subscription.
     */
    private val _onChangeQuery = PublishSubject.create<String>()

    init {
        // Only the page number goes into the request; the other two lambda arguments are ignored.
        vacancies.loadPaged { page, _, _ ->
            _findVacanciesInteractor.execute(FindVacanciesInteractor.Request(page))
                .mapToLoaderResult()
                .doOnError { error ->
                    warn("Failed load vacancies", error)
                    // doOnError forwards the error without consuming it, so loadPaged still sees
                    // the failure.
                    _errors.onNext(error)
                }
        }.addTo(subscriptions)

        // Each query reads the current filter and saves a copy with only the query replaced, so an
        // empty string is stored as null; onErrorComplete keeps a failed update from ending the
        // outer stream.
        _onChangeQuery
            .flatMapCompletable { query ->
                _vacanciesFilterRepository.get()
                    .flatMapCompletable { filter ->
                        _vacanciesFilterRepository.update(filter.copy(query = query.nullIfEmpty()))
                    }
                    .doOnError { error ->
                        warn("Failed change query")
                        _errors.onNext(error)
                    }
                    .onErrorComplete()
            }
            .subscribe()
            .addTo(subscriptions)

        // Reloads start here and not in changeQuery: each emitted filter is sent to the agent as
        // reload(filter).
        _vacanciesFilterRepository.changes()
            .doOnNext { filter ->
                vacancies.send { reload(filter) }
            }
            .doOnError { error ->
                warn("Failed handle filter changes")
                _errors.onNext(error)
            }
            .toSignals()
            .onErrorReturnItem()
            .subscribe()
            .addTo(subscriptions)
    }

    fun changeQuery(query: String) {
        _onChangeQuery.onNext(query)
    }

    fun navigateToVacancy(vacancyId: Long) {
        _tabCoordinator.vacancy(vacancyId)
    }

    fun navigateToFilters(filterTitle: String) {
        _tabCoordinator.filter(FilterFlowType.VACANCIES, filterTitle)
    }
}

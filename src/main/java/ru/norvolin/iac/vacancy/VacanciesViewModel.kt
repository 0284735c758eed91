/*
 * Turns vacancy navigation requests from the UI into a filter reset followed by tab navigation.
 * Each public method pushes its arguments onto a subject. A stream built in init writes an empty
 * filter holding the chosen type to the repository. Only after that write completes does it ask
 * the coordinator to open search or the filter screen. Failures are logged and swallowed, so later
 * requests still work, and both streams are added to the base class's subscriptions.
 */
package ru.norvolin.iac.vacancy

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.domain.value.VacancyFilter
import ru.norvolin.iac.core.repositiry.filter.vacancy.VacanciesFilterRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class VacanciesViewModel(
    private val _tabCoordinator: TabCoordinator,
    private val _vacanciesFilterRepository: VacanciesFilterRepository
) : BaseViewModel(), AnkoLogger {

    private val _onNavigateToSearch = PublishSubject.create<Vacancy.Type>()
    private val _onNavigateToFilters = PublishSubject.create<NavigateToFiltersArgs>()

    init {
        // switchMap drops a pending write when a newer request arrives, so its completion no
        // longer navigates and only the latest tap takes effect. onErrorComplete turns a failed
        // write into completion; otherwise one error would end this subscription and stop all
        // later navigation.
        _onNavigateToSearch
            .switchMap { vacancyType ->
                _vacanciesFilterRepository
                    .update(VacancyFilter.empty().copy(type = vacancyType))
                    .doOnComplete { _tabCoordinator.searchVacancies() }
                    .doOnError { warn("Failed navigate", it) }
                    .onErrorComplete()
                    .toObservable<Unit>()
            }
            .subscribeBy()
            .addTo(subscriptions)

        _onNavigateToFilters
            .switchMap { args ->
                _vacanciesFilterRepository
                    .update(VacancyFilter.empty().copy(type = args.type))
                    .doOnComplete {
                        // The filter screen gets the VACANCIES flow type and the title supplied by
                        // the caller.
                        _tabCoordinator.filter(FilterFlowType.VACANCIES, args.filterTitle)
                    }
                    .doOnError { warn("Failed navigate", it) }
                    .onErrorComplete()
                    .toObservable<Unit>()
            }
            .subscribeBy()
            .addTo(subscriptions)
    }

    fun navigateToSearch(vacancyType: Vacancy.Type) {
        _onNavigateToSearch.onNext(vacancyType)
    }

    fun navigateToFilters(vacancyType: Vacancy.Type, filtersTitle: String) {
        _onNavigateToFilters.onNext(NavigateToFiltersArgs(vacancyType, filtersTitle))
    }

    /**
     * Bundles the type and title because a subject carries one value per event.
     */
    private data class NavigateToFiltersArgs(val type: Vacancy.Type, val filterTitle: String)
}

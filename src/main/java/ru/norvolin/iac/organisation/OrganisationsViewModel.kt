/*
 * Turns navigation requests from the view into a filter reset followed by a screen change. Each
 * public method pushes an event into its own subject, and the init block subscribes to both. For
 * each event it writes an empty organisation filter with only the type set, then asks the tab
 * coordinator, on the main scheduler, to open search or the filter screen. Failures are logged and
 * swallowed, and both subscriptions are added to subscriptions.
 */
package ru.norvolin.iac.organisation

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.domain.entity.Organisation
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.domain.value.OrganisationFilter
import ru.norvolin.iac.core.repositiry.filter.organisation.OrganisationsFilterRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class OrganisationsViewModel(
        private val tabCoordinator: TabCoordinator,
        private val organisationsFilterRepository: OrganisationsFilterRepository
) : BaseViewModel(), AnkoLogger {

    private val onNavigateToSearch = PublishSubject.create<Organisation.Type>()
    private val onNavigateToFilters = PublishSubject.create<NavigateToFiltersEventArgs>()

    init {
        onNavigateToSearch
                .switchMap { type ->
                    organisationsFilterRepository.update(OrganisationFilter.empty().copy(type = type))
                            .observeOn(RxSchedulers.main())
                            .doOnComplete {
                                this.tabCoordinator.searchOrganisations()
                            }
                            .doOnError { e ->
                                warn("Failed navigate", e)
                            }
                            .onErrorComplete()
                            .toObservable<Unit>()
                }
                .subscribeBy()
                .addTo(subscriptions)


        onNavigateToFilters
                .switchMap { args ->
                    organisationsFilterRepository.update(OrganisationFilter.empty().copy(type = args.organisationType))
                            .observeOn(RxSchedulers.main())
                            .doOnComplete {
                                this.tabCoordinator.filter(FilterFlowType.ORGANISATIONS, args.filterTitle)
                            }
                            .doOnError { e -> warn("Failed navigate", e) }
                            .onErrorComplete()
                            .toObservable<Unit>()
                }
                .subscribeBy()
                .addTo(subscriptions)
    }

    fun navigateToSearch(organisationType: Organisation.Type) {
        onNavigateToSearch.onNext(organisationType)
    }

    fun navigateToFilters(organisationType: Organisation.Type, filterTitle: String) {
        onNavigateToFilters.onNext(NavigateToFiltersEventArgs(organisationType, filterTitle))
    }

    /**
     * Bundles the two values so that a single subject can carry both.
     */
    private data class NavigateToFiltersEventArgs(
            val organisationType: Organisation.Type,
            val filterTitle: String
    )
}

/*
 * Drives the organisation search screen. Pages of organisations are loaded into the organisations
 * agent, query edits are written into the stored filter, and each filter change reloads the agent.
 * Query text goes from changeQuery through _onChangeQuery into the filter repository. The
 * repository's changes() stream then calls reload(filter) on the agent, so the query reaches the
 * list only through the repository. Failures in these chains are logged and pushed to errors, and
 * all subscriptions are added to subscriptions.
 */
package ru.norvolin.iac.organisation.search

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.interaction.FindOrganisationsInteractor
import ru.norvolin.iac.core.repositiry.filter.organisation.OrganisationsFilterRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.rx.transformation.onErrorReturnItem
import ru.norvolin.iac.core.rx.transformation.toSignals
import ru.norvolin.iac.core.string.nullIfEmpty
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.navigation.coordinator.TabCoordinator
import ru.norvolin.iac.organisation.binder.model.toViewModel

class OrganisationsSearchViewModel(
        private val _findOrganisationsInteractor: FindOrganisationsInteractor,
        private val _organisationsFilterRepository: OrganisationsFilterRepository,
        private val _tabCoordinator: TabCoordinator
) : BaseViewModel(), AnkoLogger {

    val organisations: Agent<OrganisationsSearchDataState> = agent(OrganisationsSearchDataState.start)

    private val _errors: PublishSubject<Throwable> = PublishSubject.create()
    val errors: Observable<Throwable> = _errors

    private val _onChangeQuery: PublishSubject<String> = PublishSubject.create()

    init {
        // The loader ignores the other two lambda arguments, and only the offset goes into the
        // interactor request. Each page is mapped to view models and wrapped as a loader result.
        organisations.loadPaged { offset, _, _ ->
            _findOrganisationsInteractor.execute(FindOrganisationsInteractor.Request(offset))
                    .map { page -> page.map { it.toViewModel() } }
                    .mapToLoaderResult()
                    .doOnError {
                        warn("Failed load organisations", it)
                        _errors.onNext(it)
                    }
        }.addTo(subscriptions)

        // Each query runs a read of the current filter followed by an update. Because
        // onErrorComplete swallows a failed update, the outer stream stays alive and later queries
        // are still applied.
        _onChangeQuery
                .flatMapCompletable { query ->
                    _organisationsFilterRepository.get()
                            .flatMapCompletable { filter ->
                                _organisationsFilterRepository.update(filter.copy(query.nullIfEmpty()))
                            }
                            .doOnError {
                                warn("Failed change query")
                                _errors.onNext(it)
                            }
                            .onErrorComplete()
                }
                .subscribe()
                .addTo(subscriptions)

        // The reload is driven from here, so a query change shows up in the list only after the
        // repository emits the updated filter.
        _organisationsFilterRepository.changes()
                .doOnNext { filter -> organisations.send { reload(filter) } }
                .doOnError { e ->
                    warn("Failed handle filter changes")
                    _errors.onNext(e)
                }
                .toSignals()
                .onErrorReturnItem()
                .subscribe()
                .addTo(subscriptions)
    }

    /**
     * This is the only way into _onChangeQuery; emissions are handled by the subscription set up
     * in init.
     */
    fun changeQuery(query: String) {
        _onChangeQuery.onNext(query)
    }

    fun navigateToOrganisation(organisationId: Long) {
        _tabCoordinator.organisation(organisationId)
    }

    fun navigateToFilter(filterTitle: String) {
        _tabCoordinator.filter(FilterFlowType.ORGANISATIONS, filterTitle)
    }
}

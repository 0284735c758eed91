/*
 * Drives a filter screen by keeping a FilterDataState in an agent and reacting whenever that state
 * enters the sync stage. The init pipeline syncs the repository, then handles each emitted filter
 * change by updating the state and fetching a new result count. Filter edits, invalidation and
 * navigation are passed on to the injected interactors and the tab coordinator. Failures in the
 * sync pipeline, filter changes and invalidation are logged and pushed to the errors subject.
 * Every subscription is added to the base class's subscriptions.
 */
package ru.norvolin.iac.filter

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.domain.value.FilterValue
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.ChangeFilterInteractor
import ru.norvolin.iac.core.interaction.GetFilterResultInteractor
import ru.norvolin.iac.core.interaction.HandleFilterChangesInteractor
import ru.norvolin.iac.core.interaction.InvalidateFiltersInteractor
import ru.norvolin.iac.core.repositiry.filterKit.FilterKitRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.rx.transformation.onErrorReturnItem
import ru.norvolin.iac.core.rx.transformation.toSignals
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class FilterViewModel(
    private val _filterKitRepository : FilterKitRepository,
    private val _changeFilterInteractor : ChangeFilterInteractor,
    private val _handleFilterChangesInteractor : HandleFilterChangesInteractor,
    private val _tabCoordinator: TabCoordinator,
    private val _invalidateFiltersInteractor: InvalidateFiltersInteractor,
    private val _getFilterResultInteractor: GetFilterResultInteractor
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    override val loggerTag get() = super.loggerTag

    val filterData: Agent<FilterDataState> = agent(FilterDataState.start)
    
    /**
     * A PublishSubject replays nothing, so an observer sees only errors emitted after it
     * subscribes.
     */
    private val _errors = PublishSubject.create<Throwable>()
    
    override val errors: Observable<Throwable>
        get() = _errors

    init {
        // Only states in the sync stage start work. switchMap disposes any pipeline left from an
        // earlier sync state, so each new sync request restarts from the repository sync.
        filterData.toObservable().filter {
            it.stage == FilterDataState.Stage.sync
        }.switchMap { state ->
            _filterKitRepository.sync(state.filterFlowType).andThen(
                _handleFilterChangesInteractor.execute(
                    HandleFilterChangesInteractor.Request(state.filterFlowType)
                ).doOnNext {
                    // While the stage is still sync, the emitted filter completes the sync. Any
                    // emission arriving in another stage is applied as a plain filter change.
                    filterData.send {
                        if (stage == FilterDataState.Stage.sync) {
                            syncComplete(it.filter)
                        } else {
                            changeFilter(it.filter)
                        }
                    }
                }.flatMapSingle {
                    // The result count is requested for the flow type captured from the state that
                    // started this pipeline, not from the current state.
                    _getFilterResultInteractor.execute(
                        GetFilterResultInteractor.Request(state.filterFlowType)
                    )
                }.doOnNext {
                    filterData.send {
                        changeResultCount(it.resultCount)
                    }
                }
            ).doOnError {
                warn("Failed handle filter", it)
                _errors.onNext(it)
                filterData.send {
                    syncFailed()
                }
            }.toSignals().onErrorReturnItem()
        }.subscribeBy().addTo(subscriptions)
    }
    
    /**
     * The returned Disposable is also tracked in subscriptions, so the caller may cancel early. A
     * failure is only logged and reported; it is not retried.
     */
    fun changeFilter(filterKey: String, newValue: FilterValue, flowType: FilterFlowType): Disposable =
        _changeFilterInteractor.execute(ChangeFilterInteractor.Request(filterKey, newValue, flowType))
            .doOnError {
                warn("failed change filter", it)
                _errors.onNext(it)
            }.subscribeBy().addTo(subscriptions)

    /**
     * Follows the same pattern as changeFilter: errors are logged and reported, and the
     * subscription is tracked.
     */
    fun invalidateFilters(filterFlowType: FilterFlowType): Disposable =
        _invalidateFiltersInteractor.execute(InvalidateFiltersInteractor.Request(filterFlowType))
            .doOnError {
                warn("failed invalidate filters", it)
                _errors.onNext(it)
            }.subscribeBy().addTo(subscriptions)

    fun navigateToMultiplyFilter(title: String, filterKey : String, filterFlowType: FilterFlowType) {
        _tabCoordinator.multipleFilter(title, filterKey, filterFlowType)
    }

    fun navigateToChoiceFilter(title: String, filterKey : String, filterFlowType: FilterFlowType) {
        _tabCoordinator.choiceFilter(title, filterKey, filterFlowType)
    }

    /**
     * Flow types without a branch fall into else, so completing them does nothing.
     */
    fun completeFilter(filterFlowType: FilterFlowType) {
        when(filterFlowType) {
            FilterFlowType.EVENTS -> _tabCoordinator.completeEventsFilter()
            FilterFlowType.VACANCIES -> _tabCoordinator.completeVacanciesFilter()
            FilterFlowType.ORGANISATIONS -> _tabCoordinator.completeOrganisationsFilter()
            FilterFlowType.TEAM_NEWS -> _tabCoordinator.completeTeamNewsFilter()
            FilterFlowType.ARTICLE -> _tabCoordinator.completeArticleFilter()
            else -> {}
        }
    }
}

/*
 * Drives a choice-type filter screen: a state agent holds the filter data, and a `PublishSubject`
 * carries the user's picks. Once the state reaches the initialized stage, the filter's updates are
 * streamed from the interactor and folded back into the agent. Each pick is paired with the latest
 * state beyond initialized, then applied through the change interactor, after which the tab
 * coordinator is told the choice is complete. Failures on both paths are forwarded to `errors` and
 * swallowed, so the subscriptions stay alive.
 */
package ru.norvolin.iac.filter.choice

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.domain.value.FilterItem
import ru.norvolin.iac.core.domain.value.FilterValue
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.ChangeFilterInteractor
import ru.norvolin.iac.core.interaction.HandleOneFilterChangesInteractor
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.rx.transformation.onErrorReturnItem
import ru.norvolin.iac.core.rx.transformation.toSignals
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.filter.BaseFilterSelectorDataState
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class ChoiceFilterViewModel(
	private val _handleOneFilterChangesInteractor: HandleOneFilterChangesInteractor,
	private val _changeFilterInteractor: ChangeFilterInteractor,
	private val _tabCoordinator: TabCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

	/**
	 * Starts at `ChoiceFilterDataState.start`; its `filterKey` and `filterFlowType` feed both
	 * pipelines.
	 */
	val choiceData = agent(ChoiceFilterDataState.start)
	private val _errors = PublishSubject.create<Throwable>()
	private val _onChangeFilter = PublishSubject.create<FilterValue>()

	override val errors: Observable<Throwable>
		get() = _errors

	fun changeFilter(filterValue: FilterValue) {
		_onChangeFilter.onNext(filterValue)
	}

	init {
		// `switchMap` drops the previous update subscription whenever a new initialized state
		// appears.
		choiceData
				.toObservable()
				.filter { it.stage == BaseFilterSelectorDataState.Stage.initialized }
				.switchMap { data ->
					_handleOneFilterChangesInteractor
							.execute(HandleOneFilterChangesInteractor.Request(data.filterKey, data.filterFlowType))
							.doOnNext { filterItem ->
								if (filterItem is FilterItem.ChoiceFilter) {
									choiceData.send { handle(filterItem) }
								} else {
									// `error()` throws `IllegalStateException`, which ends the
									// inner stream and is reported to `_errors`.
									error("Illegal filter")
								}
							}
							.doOnError { err ->
								warn("Failed handle filter")
								_errors.onNext(err)
							}
							.onErrorResumeNext(Observable.empty())
				}
				.toSignals()
				.onErrorReturnItem()
				.subscribeBy()
				.addTo(subscriptions)

		// `withLatestFrom` discards picks made before any state past initialized exists.
		_onChangeFilter
				.withLatestFrom(
						choiceData
								.toObservable()
								.filter { it.stage > BaseFilterSelectorDataState.Stage.initialized }
				)
				.switchMap {
					// `switchMap` cancels an in-flight change when a newer pick arrives, so only
					// the latest completes.
					_changeFilterInteractor
							.execute(ChangeFilterInteractor.Request(it.second.filterKey, it.first, it.second.filterFlowType))
							.andThen(Completable.fromAction {
								_tabCoordinator.choiceFilterComplete()
							})
							.doOnError { err ->
								warn("Filed change filter", err)
								_errors.onNext(err)
							}
							.onErrorComplete()
							.toObservable<Unit>()
				}
				.toSignals()
				.onErrorReturnItem()
				.subscribeBy()
				.addTo(subscriptions)
	}
}

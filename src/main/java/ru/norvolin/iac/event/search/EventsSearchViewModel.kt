/*
 * Drives the event search screen: the paged event list is loaded through the find interactor,
 * query text goes to the change-search interactor, and every filter the filter repository emits
 * reloads the list. Failures from all three chains are logged and pushed into one errors stream.
 * Navigation calls go straight to the tab coordinator.
 */
package ru.norvolin.iac.event.search

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.LoaderResult
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.ChangeEventsSearchInteractor
import ru.norvolin.iac.core.interaction.FindEventsInteractor
import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.rx.transformation.onErrorReturnItem
import ru.norvolin.iac.core.rx.transformation.toSignals
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class EventsSearchViewModel(
	private val _findEventsInteractor: FindEventsInteractor,
	private val _changeEventsSearchQueryInteractor: ChangeEventsSearchInteractor,
	_eventFilterRepository: EventFilterRepository,
	private val _tabCoordinator: TabCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {
	/**
	 * Holds the paged search state; both the page loader and the filter reloads below write into
	 * it.
	 */
	val events = agent(EventsSearchDataState.start)

	/**
	 * A single sink for page-load, query-change and filter-change failures; errors exposes it
	 * read-only.
	 */
	private val _errors = PublishSubject.create<Throwable>()

	override val errors: Observable<Throwable> = _errors

	private val _onChangeSearchQuery = PublishSubject.create<String>()

	init {
		// Only the page number is used; the other two loader arguments are ignored, so no params
		// or filter from the state reach the request.
		events.loadPaged { page, _, _ ->
			_findEventsInteractor.execute(FindEventsInteractor.Request(page))
				.map { LoaderResult(it.result, it.hasNext) }
				.doOnError {
					warn("Failed load events")
					_errors.onNext(it)
				}
		}.addTo(subscriptions)

		// flatMapCompletable lets a new query start while earlier ones still run, and
		// onErrorComplete turns a failed change into completion so one failure does not end this
		// subscription.
		_onChangeSearchQuery
			.flatMapCompletable { query ->
				_changeEventsSearchQueryInteractor.execute(ChangeEventsSearchInteractor.Request(query))
					.doOnError {
						warn("Failed change query")
						_errors.onNext(it)
					}
					.onErrorComplete()
			}
			.subscribe()
			.addTo(subscriptions)

		// Each emitted filter queues reload(filter) on the events agent.
		_eventFilterRepository.changes()
			.doOnNext { filter ->
				events.send { reload(filter) }
			}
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
	 * This only forwards the query and does not touch events.
	 */
	fun changeSearchQuery(query: String) {
		_onChangeSearchQuery.onNext(query)
	}

	fun navigateToEvent(eventId: Long) {
		_tabCoordinator.event(eventId)
	}

	fun navigateToFilter(filterTitle: String) {
		_tabCoordinator.filter(
			FilterFlowType.EVENTS,
			filterTitle
		)
	}

}

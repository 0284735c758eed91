/*
 * Loads similar events page by page for one parent event, and exposes load failures and navigation
 * to an event. Which event is requested depends on the ParentEventId held in the state's params.
 */
package ru.norvolin.iac.event.similar

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.interaction.GetSimilarEventsInteractor
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class SimilarEventsViewModel(
	private val _getSimilarEventsInteractor: GetSimilarEventsInteractor,
	private val _tabCoordinator: TabCoordinator
) : BaseViewModel(), AnkoLogger {
	val events: Agent<SimilarEventsDataState> = agent(SimilarEventsDataState.start)

	private val _errors = PublishSubject.create<Throwable>()

	/**
	 * This is a plain property, not an ErrorStateOwner override, and it carries only loader
	 * failures.
	 */
	val errors: Observable<Throwable> = _errors


	init {
		// With params ParentEventId(42) and page 2 the request is Request(42, 2); doOnError
		// reports a failure without swallowing it.
		events.loadPaged { page, params, _ ->
			_getSimilarEventsInteractor.execute(GetSimilarEventsInteractor.Request(params.id, page))
				.mapToLoaderResult()
				.doOnError {
					warn("Failed load similar events")
					_errors.onNext(it)
				}
		}.addTo(subscriptions)
	}

	fun navigateToEvent(eventId: Long) {
		_tabCoordinator.event(eventId)
	}
}

/*
 * Loads an event's reviews page by page and its details once, exposing each as an agent state, and
 * sends load failures from both into one errors stream. Both loaders start in init, and their
 * subscriptions are added to subscriptions.
 */
package ru.norvolin.iac.event.details.reviews

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.loadSingle
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.interaction.GetEventDetailInteractor
import ru.norvolin.iac.core.interaction.GetEventRatesInteractor
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.event.details.EventDetailsDataState
import ru.norvolin.iac.organisation.details.reviews.ReviewsDataState

class ReviewsViewModel(
	private val _getEventRatesInteractor: GetEventRatesInteractor,
	private val _getEventDetailInteractor: GetEventDetailInteractor
) : BaseViewModel(), AnkoLogger {

	val rates: Agent<ReviewsDataState> = agent(ReviewsDataState.start)
	val eventData = agent(EventDetailsDataState.start)

	/**
	 * A PublishSubject keeps no history, so a subscriber sees only the errors raised after it
	 * subscribes.
	 */
	private val _errors = PublishSubject.create<Throwable>()
	val errors: Observable<Throwable> = _errors

	init {
		// The loader passes in the page number and event id, and the third argument is ignored.
		// Each failure is logged and pushed to errors before the error continues down the chain.
		rates.loadPaged { pageNumber, eventId, _ ->
			_getEventRatesInteractor.execute(
				GetEventRatesInteractor.Request(eventId, pageNumber)
			)
				.mapToLoaderResult()
				.doOnError { error ->
					warn("Failed load rates", error)
					_errors.onNext(error)
				}
		}.addTo(subscriptions)
		// Details are fetched once per event id, and failures go to the same errors stream as rate
		// failures.
		eventData.loadSingle { eventId, _ ->
			_getEventDetailInteractor.execute(GetEventDetailInteractor.Request(eventId = eventId))
				.doOnError { error ->
					warn("Failed load event details")
					_errors.onNext(error)
				}
		}.addTo(subscriptions)
	}
}

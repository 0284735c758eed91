/*
 * Loads one page of events at the requested offset, filtered by the stored event filter. The
 * filter is read before the event repository is queried, and an error reading it ends the chain
 * without a query.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Event
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.event.EventRepository
import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepository

class FindEventsInteractor(
	private val eventRepository: EventRepository,
	private val eventFilterRepository: EventFilterRepository
) : Interactor<FindEventsInteractor.Request, Single<Page<Event>>> {

	class Request(val offset: Int)

	override fun execute(request: Request): Single<Page<Event>> = eventFilterRepository
		.get()
		.flatMap { eventRepository.get(filter = it, offset = request.offset) }

}

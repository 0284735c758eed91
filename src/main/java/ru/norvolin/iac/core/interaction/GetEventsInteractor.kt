/*
 * Fetches one page of events of a single type by building a filter on the spot instead of reading
 * a stored one.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Event
import ru.norvolin.iac.core.domain.value.EventFilter
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.event.EventRepository

class GetEventsInteractor(
        private val eventRepository: EventRepository
) : Interactor<GetEventsInteractor.Request, Single<Page<Event>>> {
    override fun execute(request: Request): Single<Page<Event>> {
        return eventRepository.get(
                EventFilter.empty().copy(type = request.type),
                request.offset
        )
    }

    class Request(val offset: Int, val type: Event.Type)
}

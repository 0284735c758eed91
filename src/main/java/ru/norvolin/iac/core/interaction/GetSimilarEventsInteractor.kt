/*
 * Fetches a page of events similar to the given parent event by passing its id and offset to the
 * event repository and returning that Single unchanged.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Event
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.event.EventRepository

class GetSimilarEventsInteractor(
    private val eventRepository: EventRepository
) : Interactor<GetSimilarEventsInteractor.Request, Single<Page<Event>>> {

    override fun execute(request: Request): Single<Page<Event>> {
        return eventRepository.getSimilar(request.parentEventId, request.offset)
    }

    class Request(
        val parentEventId: Long,
        val offset: Int
    )
}

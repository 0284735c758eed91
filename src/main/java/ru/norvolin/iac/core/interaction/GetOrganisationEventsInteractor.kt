/*
 * Fetches one page of events tied to one organisation through the event repository's
 * per-organisation query, not the filter-based get used for general event lists.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Event
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.event.EventRepository

class GetOrganisationEventsInteractor(
        private val eventRepository: EventRepository
) : Interactor<GetOrganisationEventsInteractor.Request, Single<Page<Event>>> {
    override fun execute(request: Request): Single<Page<Event>> {
        return eventRepository.getForOrganisation(
                request.organisationId,
                request.offset
        )
    }

    /**
     * Both values go straight to getForOrganisation in this same order.
     */
    class Request(val organisationId: Long, val offset: Int)
}

/*
 * Registers a visitor for an event by passing the API request object straight to the event
 * repository.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single
import ru.norvolin.iac.api.request.RegisterParticipantEventRequest
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.VisitorRegistration
import ru.norvolin.iac.core.repositiry.event.EventRepository

class RegistrationUserToEventInteractor(
        private val eventRepository: EventRepository
) : Interactor<RegisterParticipantEventRequest, Single<VisitorRegistration>> {
    override fun execute(request: RegisterParticipantEventRequest): Single<VisitorRegistration> {
        // No scheduler is applied here, so threading is whatever the repository's Single uses.
        return eventRepository.registerUserToEvent(request)
    }
}

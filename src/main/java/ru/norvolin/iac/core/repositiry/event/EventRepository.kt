/*
 * Declares event data access: details by id; offset-based pages filtered generally, by
 * organisation, or as events similar to a parent; and registering the user as a participant.
 */
package ru.norvolin.iac.core.repositiry.event

import io.reactivex.Single

import ru.norvolin.iac.api.request.RegisterParticipantEventRequest
import ru.norvolin.iac.core.domain.entity.Event
import ru.norvolin.iac.core.domain.entity.EventDetail
import ru.norvolin.iac.core.domain.entity.VisitorRegistration
import ru.norvolin.iac.core.domain.value.EventFilter
import ru.norvolin.iac.core.domain.value.Page

interface EventRepository {

    fun get(eventId: Long): Single<EventDetail>

    fun get(
        filter: EventFilter,
        offset: Int
    ): Single<Page<Event>>

    fun getForOrganisation(
        organisationId: Long,
        offset: Int
    ): Single<Page<Event>>

    /**
     * Takes a prepared participant request and returns the resulting registration.
     */
    fun registerUserToEvent(request: RegisterParticipantEventRequest): Single<VisitorRegistration>

    fun getSimilar(
        parentEventId: Long,
        offset: Int
    ): Single<Page<Event>>
}

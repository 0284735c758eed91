/*
 * Turns event queries into WeSpbApi calls and maps each response into domain pages or details.
 * Every paged call uses EVENT_PAGE_SIZE and an offset. AccountHelper supplies the cookie and CSRF
 * token: registration needs an account, while the detail fetch uses one only when present.
 */
package ru.norvolin.iac.core.repositiry.event

import io.reactivex.Single

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.api.mapper.FilterValue
import ru.norvolin.iac.api.mapper.toApiModel
import ru.norvolin.iac.api.request.RegisterParticipantEventRequest
import ru.norvolin.iac.core.domain.entity.Event
import ru.norvolin.iac.core.domain.entity.EventDetail
import ru.norvolin.iac.core.domain.entity.VisitorRegistration
import ru.norvolin.iac.core.domain.value.EventFilter
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

class EventRepositoryImpl(
    private val weSpbApi: WeSpbApi,
    private val server: WeSpbApiContracts.Server,
    private val accountHelper: AccountHelper
) : EventRepository {

    override fun get(filter: EventFilter, offset: Int): Single<Page<Event>> = Single
        .defer {
            val query = filter.query
            val type = filter.type
            // Any filter switches to a composed path. For example, query "jazz", a type and offset
            // 10 append search, type and offset pairs, in that order, after the filter pairs.
            if (filter.filters.isNotEmpty()) {
                val filterValues = filter.filters
                    .toApiModel()
                    .toMutableList()
                    .apply {
                        if (query != null) add("search" to FilterValue.of(query))
                        if (type != null) add("type" to FilterValue.of(type.toApiModel().value))
                        add("offset" to FilterValue.of(offset.toString()))
                    }

                weSpbApi.getEvents(WeSpbApiContracts.getEventsPath(server, filterValues).toString())
            } else {
                // Without filters, size, offset, query and the type's API value are passed as
                // separate arguments, with null for any that are absent.
                weSpbApi.getEvents(EVENT_PAGE_SIZE, offset, query, type?.toApiModel()?.value, true)
            }
        }
        .map { it.toDomainModel { it.toDomainModel() } }

    override fun getForOrganisation(
        organisationId: Long,
        offset: Int
    ): Single<Page<Event>> = weSpbApi
        .getOrganisationEvents(organisationId, EVENT_PAGE_SIZE, offset)
        .map { it.toDomainModel { it.toDomainModel() } }

    /**
     * withRequireAccount hands the block an account used without a null check, unlike withAccount
     * in get(eventId). Its cookie and token authenticate the registration.
     */
    override fun registerUserToEvent(request: RegisterParticipantEventRequest): Single<VisitorRegistration> = accountHelper
        .withRequireAccount()
        .get { weSpbApi.registerUserToEvent(it.cookie, it.csrfToken, request) }

    override fun getSimilar(parentEventId: Long, offset: Int): Single<Page<Event>> = weSpbApi
        .getSimilarEventList(parentEventId, EVENT_PAGE_SIZE, offset)
        .map { it.toDomainModel { it.toDomainModel() } }

    // Anonymous request with empty cookie and token when no account is available
    override fun get(eventId: Long): Single<EventDetail> = accountHelper
        .withAccount()
        .get {
            (it?.let { weSpbApi.getEvent(it.cookie, it.csrfToken, eventId) } ?: weSpbApi.getEvent("", "", eventId))
                .map { it.toDomainModel() }
        }

    companion object {
        /**
         * Public, and shared by the filtered, organisation and similar-event pages.
         */
        const val EVENT_PAGE_SIZE = 10
    }
}

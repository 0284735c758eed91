/*
 * Fetches one page of organization rates for one event through the rate repository's per-event
 * query, using the caller's offset.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.OrganizationRate
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.rate.RateRepository

class GetEventRatesInteractor(
        private val rateRepository: RateRepository
) : Interactor<GetEventRatesInteractor.Request,
        Single<Page<OrganizationRate>>> {

    override fun execute(request: Request): Single<Page<OrganizationRate>> {
        return rateRepository.getForEvent(request.eventId, request.offset)
    }

    /**
     * eventId picks the event, and offset is passed through unchanged.
     */
    class Request(val eventId: Long, val offset: Int)
}

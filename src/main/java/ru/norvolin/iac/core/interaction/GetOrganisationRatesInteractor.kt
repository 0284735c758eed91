/*
 * Fetches one page of rates for an organisation by passing the request's organisation id and
 * offset straight to the rate repository and returning its Single as is, with no scheduling or
 * mapping added.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.OrganizationRate
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.rate.RateRepository

class GetOrganisationRatesInteractor(
    private val rateRepository: RateRepository,
) : Interactor<GetOrganisationRatesInteractor.Request, Single<Page<OrganizationRate>>> {

    override fun execute(request: Request): Single<Page<OrganizationRate>> {
        return rateRepository.getForOrg(
            request.organisationId,
            request.offset,
        )
    }

    /**
     * Plain class, not a data class, so two requests holding equal values do not compare equal.
     */
    class Request(
        val organisationId: Long,
        val offset: Int,
    )
}

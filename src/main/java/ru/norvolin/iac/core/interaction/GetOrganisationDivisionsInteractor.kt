/*
 * Fetches one page of the divisions that belong to an organisation, passing the organisation id
 * and offset directly to the organisation repository.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Organisation
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.organisation.OrganisationRepository

class GetOrganisationDivisionsInteractor(
        private val organisationRepository: OrganisationRepository
) : Interactor<GetOrganisationDivisionsInteractor.Request,
        Single<Page<Organisation>>> {

    override fun execute(request: Request): Single<Page<Organisation>> {
        return organisationRepository.getDivisions(
                request.organisationId,
                request.offset
        )
    }

    /**
     * organisationId names the parent organisation whose divisions are listed, and offset is the
     * paging start, passed through unchanged.
     */
    class Request(val organisationId: Long, val offset: Int)
}

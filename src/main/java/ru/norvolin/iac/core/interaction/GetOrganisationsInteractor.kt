/*
 * Fetches a page of organisations of one type by building a filter from the empty one with only
 * the type set, then asking the organisation repository for that filter at the given offset.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Organisation
import ru.norvolin.iac.core.domain.value.OrganisationFilter
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.organisation.OrganisationRepository

class GetOrganisationsInteractor(
    private val organisationRepository: OrganisationRepository
) : Interactor<GetOrganisationsInteractor.Request, Single<Page<Organisation>>> {

    override fun execute(request: Request): Single<Page<Organisation>> {
        // Copying from the empty filter leaves every other filter field at its empty default.
        val filter = OrganisationFilter.empty().copy(
            type = request.type
        )
        return organisationRepository.get(filter, request.offset)
    }

    class Request(
        val offset: Int,
        val type: Organisation.Type
    )
}

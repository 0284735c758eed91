/*
 * Loads one page of organisations at the requested offset using the stored organisations filter.
 * The filter repository is read first, and its value is passed to the organisation repository.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Organisation
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.filter.organisation.OrganisationsFilterRepository
import ru.norvolin.iac.core.repositiry.organisation.OrganisationRepository

class FindOrganisationsInteractor(
	private val organisationRepository: OrganisationRepository,
	private val organisationsFilterRepository: OrganisationsFilterRepository
) : Interactor<FindOrganisationsInteractor.Request, Single<Page<Organisation>>> {

	class Request(val offset: Int)

	override fun execute(request: Request): Single<Page<Organisation>> = organisationsFilterRepository
		.get().flatMap {
			// The offset is passed through as given; this class does no paging arithmetic of its
			// own.
			organisationRepository.get(filter = it, offset = request.offset)
		}

}

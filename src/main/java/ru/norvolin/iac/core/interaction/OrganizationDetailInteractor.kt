/*
 * Loads organisation details by id from the repository and hands them to subscribers on the main
 * scheduler.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.domain.entity.OrganisationDetails
import ru.norvolin.iac.core.repositiry.organisation.OrganisationRepository

class OrganizationDetailInteractor(
        private val organisationRepository: OrganisationRepository
) : Interactor<OrganizationDetailInteractor.Request, Single<OrganisationDetails>> {
    override fun execute(request: Request): Single<OrganisationDetails> {
        // Only the delivery thread is set here. Where the repository does its own work is left to
        // the repository.
        return organisationRepository.get(request.organizationId)
                .observeOn(RxSchedulers.main())
    }

    class Request(val organizationId: Long)
}

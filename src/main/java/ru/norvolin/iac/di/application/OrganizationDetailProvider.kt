/*
 * Builds an OrganizationDetailInteractor by resolving an OrganisationRepository from the container
 * through an untagged type token. It passes that repository as the constructor's only argument.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.OrganizationDetailInteractor
import ru.norvolin.iac.core.repositiry.organisation.OrganisationRepository

internal object OrganizationDetailProvider : (NoArgBindingKodein<*>) -> OrganizationDetailInteractor {
  override fun invoke(p1: NoArgBindingKodein<*>): OrganizationDetailInteractor {
    // The cast throws ClassCastException if the context is not DKodeinAware, and the null tag
    // selects the untagged binding.
    val organisationRepository: OrganisationRepository = (p1 as DKodeinAware).dkodein.Instance(TT(OrganizationDetailRepositoryRef()), null)
    return OrganizationDetailInteractor (organisationRepository)
  }
}

/*
 * Produces a GetOrganisationDivisionsInteractor for Kodein, backed by the OrganisationRepository
 * found in the container under no tag.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.GetOrganisationDivisionsInteractor
import ru.norvolin.iac.core.repositiry.organisation.OrganisationRepository

internal object GetOrganisationDivisionsInteractorBinding : (NoArgBindingKodein<*>) -> GetOrganisationDivisionsInteractor {
    /**
     * The repository is fetched through dkodein at invocation time rather than captured when this
     * object is created.
     */
    override fun invoke(bindInKodein: NoArgBindingKodein<*>): GetOrganisationDivisionsInteractor = GetOrganisationDivisionsInteractor(
        bindInKodein.dkodein.Instance(TT(object : TypeReference<OrganisationRepository>() {}), null)
    )
}

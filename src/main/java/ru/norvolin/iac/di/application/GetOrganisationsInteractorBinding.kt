/*
 * Builds a GetOrganisationsInteractor for a Kodein no-argument binding. Its OrganisationRepository
 * comes from the container that runs the binding, looked up by type token with no tag.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein
import ru.norvolin.iac.core.interaction.GetOrganisationsInteractor

/**
 * @param kodein [NoArgBindingKodein]
 * @return [GetOrganisationsInteractor]
 */
internal object GetOrganisationsInteractorBinding :
    (NoArgBindingKodein<*>) -> GetOrganisationsInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): GetOrganisationsInteractor {

        // The DKodeinAware cast gives access to dkodein and throws if the context lacks it.
        val kodeinAware = kodein as DKodeinAware

        return GetOrganisationsInteractor(
            organisationRepository = kodeinAware.dkodein.Instance(TT(GetOrganisationsOrganisationRepositoryRef()), null)
        )
    }
}

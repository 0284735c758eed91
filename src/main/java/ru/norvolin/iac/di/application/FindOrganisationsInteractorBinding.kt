/*
 * Creates a FindOrganisationsInteractor for a Kodein binding, resolving an OrganisationRepository
 * and an OrganisationsFilterRepository from the container and handing them to the constructor in
 * that order.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.FindOrganisationsInteractor
import ru.norvolin.iac.core.repositiry.filter.organisation.OrganisationsFilterRepository
import ru.norvolin.iac.core.repositiry.organisation.OrganisationRepository

internal object FindOrganisationsInteractorBinding : (NoArgBindingKodein<*>) -> FindOrganisationsInteractor {
    /**
     * Both lookups pass a null tag, so only untagged bindings of these types are matched.
     */
    override fun invoke(bindInKodein: NoArgBindingKodein<*>): FindOrganisationsInteractor = FindOrganisationsInteractor(
        bindInKodein.dkodein.Instance(TT(object : TypeReference<OrganisationRepository>() {}), null),
        bindInKodein.dkodein.Instance(TT(object : TypeReference<OrganisationsFilterRepository>() {}), null)
    )
}

/*
 * Builds a GetOrganisationRatesInteractor for a Kodein no-argument binding. It resolves a
 * RateRepository from the container that invokes the binding.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein
import ru.norvolin.iac.core.interaction.GetOrganisationRatesInteractor

/**
 * @param kodein [NoArgBindingKodein].
 * @return [GetOrganisationRatesInteractor].
 */
internal object GetOrganisationRatesInteractorBinding :
    (NoArgBindingKodein<*>) -> GetOrganisationRatesInteractor {

    override fun invoke(kodein: NoArgBindingKodein<*>): GetOrganisationRatesInteractor {

        val kodeinAware = kodein as DKodeinAware

        // A separate Ref class is used here, but its token still names RateRepository with a null
        // tag, so it resolves the same untagged binding as the event-rates lookup.
        return GetOrganisationRatesInteractor(
            rateRepository = kodeinAware.dkodein.Instance(
                type = TT(GetOrganisationRatesRateRepositoryRef()),
                tag = null
            )
        )
    }

}

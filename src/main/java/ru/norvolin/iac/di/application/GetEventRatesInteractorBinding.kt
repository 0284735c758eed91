/*
 * Builds a GetEventRatesInteractor for a Kodein no-argument binding. Its only dependency is a
 * RateRepository taken from the binding's own container.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein
import ru.norvolin.iac.core.interaction.GetEventRatesInteractor

/**
 * @param kodein [NoArgBindingKodein].
 * @return [GetEventRatesInteractor].
 */
internal object GetEventRatesInteractorBinding : (NoArgBindingKodein<*>) -> GetEventRatesInteractor {

    override fun invoke(kodein: NoArgBindingKodein<*>): GetEventRatesInteractor {

        val kodeinAware = kodein as DKodeinAware

        // TT turns the Ref subclass into a token for RateRepository itself, so the lookup key is
        // that type with no tag, not the Ref class.
        return GetEventRatesInteractor(
            rateRepository = kodeinAware.dkodein.Instance(
                type = TT(GetEventRatesRateRepositoryRef()),
                tag = null
            )
        )
    }

}

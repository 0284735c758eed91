/*
 * Builds a GetSimilarEventsInteractor for Kodein, injecting the untagged EventRepository resolved
 * from the container.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.GetSimilarEventsInteractor
import ru.norvolin.iac.core.repositiry.event.EventRepository

/**
 * Implementing the function type lets this object stand in for a binding's no-argument creation
 * lambda.
 */
internal object GetSimilarEventsInteractorBinding : (NoArgBindingKodein<*>) -> GetSimilarEventsInteractor {
    override fun invoke(bindInKodein: NoArgBindingKodein<*>): GetSimilarEventsInteractor = GetSimilarEventsInteractor(
        bindInKodein.dkodein.Instance(TT(object : TypeReference<EventRepository>() {}), null)
    )
}

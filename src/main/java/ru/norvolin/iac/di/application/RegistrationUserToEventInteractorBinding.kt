/*
 * Supplies a RegistrationUserToEventInteractor to Kodein, built around the EventRepository
 * resolved from the container.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.RegistrationUserToEventInteractor
import ru.norvolin.iac.core.repositiry.event.EventRepository

internal object RegistrationUserToEventInteractorBinding : (NoArgBindingKodein<*>) -> RegistrationUserToEventInteractor {
    /**
     * Marked operator, unlike its siblings, though overriding invoke already lets the object be
     * called as a function.
     */
    override operator fun invoke(bindInKodein: NoArgBindingKodein<*>): RegistrationUserToEventInteractor = RegistrationUserToEventInteractor(
        bindInKodein.dkodein.Instance(TT(object : TypeReference<EventRepository>() {}), null)
    )
}

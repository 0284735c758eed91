/*
 * Binds GetEventsInteractor construction; the lambda runs when Kodein resolves this binding,
 * pulling one dependency via instance().
 */
package ru.norvolin.iac.di.application

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import ru.norvolin.iac.core.interaction.GetEventsInteractor

val GetEventsInteractorBinding: NoArgBindingKodein<*>.() -> GetEventsInteractor = {
    GetEventsInteractor(instance())
}

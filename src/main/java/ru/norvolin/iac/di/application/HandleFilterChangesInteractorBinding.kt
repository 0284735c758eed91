/*
 * Produces HandleFilterChangesInteractor with five container-resolved arguments; if any inferred
 * type lacks a binding, Kodein throws when this lambda runs.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import ru.norvolin.iac.core.interaction.HandleFilterChangesInteractor

val HandleFilterChangesInteractorBinding: NoArgBindingKodein<*>.() -> HandleFilterChangesInteractor = {
    HandleFilterChangesInteractor(instance(), instance(), instance(), instance(), instance())
}

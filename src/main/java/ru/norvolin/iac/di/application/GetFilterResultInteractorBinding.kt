/*
 * Constructs GetFilterResultInteractor with five arguments, each resolved from Kodein by the type
 * inferred for its constructor position.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import ru.norvolin.iac.core.interaction.GetFilterResultInteractor

val GetFilterResultInteractorBinding: NoArgBindingKodein<*>.() -> GetFilterResultInteractor = {
    GetFilterResultInteractor(instance(), instance(), instance(), instance(), instance())
}

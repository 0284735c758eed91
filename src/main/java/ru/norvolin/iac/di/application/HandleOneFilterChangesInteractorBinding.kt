/*
 * Creates HandleOneFilterChangesInteractor for Kodein; its single constructor argument comes from
 * instance(), resolved by the parameter type.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import ru.norvolin.iac.core.interaction.HandleOneFilterChangesInteractor

val HandleOneFilterChangesInteractorBinding: NoArgBindingKodein<*>.() -> HandleOneFilterChangesInteractor = {
    HandleOneFilterChangesInteractor(instance())
}

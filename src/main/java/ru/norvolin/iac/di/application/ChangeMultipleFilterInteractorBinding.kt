/*
 * Builds a ChangeMultipleFilterInteractor for the Kodein container, resolving its single
 * constructor dependency from the same container.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import ru.norvolin.iac.core.interaction.ChangeMultipleFilterInteractor

val ChangeMultipleFilterInteractorBinding: NoArgBindingKodein<*>.() -> ChangeMultipleFilterInteractor = {
    ChangeMultipleFilterInteractor(instance())
}

/*
 * Constructs RegisterDeviceInteractor with two dependencies resolved from Kodein through
 * instance(), each typed by its constructor parameter.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import ru.norvolin.iac.core.interaction.RegisterDeviceInteractor

val RegisterDeviceInteractorBinding: NoArgBindingKodein<*>.() -> RegisterDeviceInteractor = {
    RegisterDeviceInteractor(instance(), instance())
}

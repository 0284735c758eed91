/*
 * Assembles a CreatePasswordInteractor by resolving five dependencies from the container, each
 * through its own TypeReference subclass wrapped by TT with no tag. It then passes them
 * positionally to the constructor, so each invoke call returns a new interactor built from
 * whatever those bindings yield.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.core.deviceId.DeviceId
import ru.norvolin.iac.core.interaction.AddAccountInteractor
import ru.norvolin.iac.core.interaction.CreatePasswordInteractor
import ru.norvolin.iac.core.interaction.RegisterDeviceInteractor
import ru.norvolin.iac.core.utils.validator.CompositeValidator

internal object CreatePasswordProvider : (NoArgBindingKodein<*>) -> CreatePasswordInteractor {
  override fun invoke(p1: NoArgBindingKodein<*>): CreatePasswordInteractor {
    // The cast is done once and reused for every lookup, and a context that is not DKodeinAware
    // throws ClassCastException before any dependency is fetched.
    val aware = p1 as DKodeinAware
    val validator: CompositeValidator = aware.dkodein.Instance(TT(CreatePasswordValidatorRef()), null)
    val api: WeSpbApi = aware.dkodein.Instance(TT(CreatePasswordApiRef()), null)
    val addAccountInteractor: AddAccountInteractor = aware.dkodein.Instance(TT(CreatePasswordAddAccountRef()), null)
    val registerDeviceInteractor: RegisterDeviceInteractor = aware.dkodein.Instance(TT(CreatePasswordRegisterDeviceRef()), null)
    val deviceId: DeviceId = aware.dkodein.Instance(TT(CreatePasswordDeviceIdRef()), null)
    // Arguments are positional and must stay in the constructor's order: validator, api, account
    // adder, device registrar, device id.
    return CreatePasswordInteractor (validator, api, addAccountInteractor, registerDeviceInteractor, deviceId)
  }
}

/*
 * Builds a RegistrationInteractor by resolving a WeSpbApi and a CompositeValidator from the
 * container through untagged type tokens. It hands both to the constructor.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.core.interaction.RegistrationInteractor
import ru.norvolin.iac.core.utils.validator.CompositeValidator

internal object RegistrationProvider : (NoArgBindingKodein<*>) -> RegistrationInteractor {
  override fun invoke(p1: NoArgBindingKodein<*>): RegistrationInteractor {
    // A context that is not DKodeinAware makes this cast throw ClassCastException.
    val aware = p1 as DKodeinAware
    val api: WeSpbApi = aware.dkodein.Instance(TT(RegistrationApiRef()), null)
    val validator: CompositeValidator = aware.dkodein.Instance(TT(RegistrationValidatorRef()), null)
    // This constructor takes the api before the validator, the reverse of EmailConfirmInteractor.
    return RegistrationInteractor (api, validator)
  }
}

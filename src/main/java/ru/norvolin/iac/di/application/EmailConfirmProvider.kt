/*
 * Builds an EmailConfirmInteractor by resolving a CompositeValidator and a WeSpbApi from the
 * container through untagged type tokens. It passes both to the constructor, validator first.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.core.interaction.EmailConfirmInteractor
import ru.norvolin.iac.core.utils.validator.CompositeValidator

internal object EmailConfirmProvider : (NoArgBindingKodein<*>) -> EmailConfirmInteractor {
  override fun invoke(p1: NoArgBindingKodein<*>): EmailConfirmInteractor {
    // A context that is not DKodeinAware makes this cast throw ClassCastException, and the result
    // is reused for both lookups.
    val aware = p1 as DKodeinAware
    val validator: CompositeValidator = aware.dkodein.Instance(TT(EmailConfirmValidatorRef()), null)
    val api: WeSpbApi = aware.dkodein.Instance(TT(EmailConfirmApiRef()), null)
    return EmailConfirmInteractor (validator, api)
  }
}

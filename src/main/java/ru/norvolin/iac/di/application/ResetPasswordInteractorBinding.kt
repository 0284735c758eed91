/*
 * Creates a ResetPasswordInteractor for a Kodein binding, giving it the WeSpbApi instance and a
 * CompositeValidator, both resolved from the container when the factory runs.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.core.interaction.ResetPasswordInteractor
import ru.norvolin.iac.core.utils.validator.CompositeValidator

internal object ResetPasswordInteractorBinding : (NoArgBindingKodein<*>) -> ResetPasswordInteractor {
    /**
     * Order matters: the API comes first, the validator second.
     */
    override fun invoke(bindInKodein: NoArgBindingKodein<*>): ResetPasswordInteractor = ResetPasswordInteractor(
        bindInKodein.dkodein.Instance(TT(object : TypeReference<WeSpbApi>() {}), null),
        bindInKodein.dkodein.Instance(TT(object : TypeReference<CompositeValidator>() {}), null)
    )
}

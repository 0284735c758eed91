/*
 * Assembles a GetOwnUserInteractor for a Kodein binding from a UserRepository and an
 * AccountHelper, both looked up in the container when the factory is called.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.GetOwnUserInteractor
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.repositiry.user.UserRepository

internal object GetOwnUserInteractorBinding : (NoArgBindingKodein<*>) -> GetOwnUserInteractor {
    /**
     * Dependencies are resolved in constructor order: repository first, then helper.
     */
    override fun invoke(bindInKodein: NoArgBindingKodein<*>): GetOwnUserInteractor = GetOwnUserInteractor(
        bindInKodein.dkodein.Instance(TT(object : TypeReference<UserRepository>() {}), null),
        bindInKodein.dkodein.Instance(TT(object : TypeReference<AccountHelper>() {}), null)
    )
}

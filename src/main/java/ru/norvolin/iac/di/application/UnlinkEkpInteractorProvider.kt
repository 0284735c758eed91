/*
 * Creates an UnlinkEkpInteractor from the container's UserRepository and AccountHelper, and serves
 * as the body of a no-argument Kodein binding.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.UnlinkEkpInteractor
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.repositiry.user.UserRepository

internal object UnlinkEkpInteractorProvider : Function1<NoArgBindingKodein<*>, UnlinkEkpInteractor> {

    /**
     * Both dependencies are resolved untagged on each call, UserRepository first, and passed by
     * position in that order, which is reversed from ChangePasswordInteractorProvider.
     */
    override fun invoke(toInstance: NoArgBindingKodein<*>) =
        UnlinkEkpInteractor(
            toInstance.dkodein.Instance(TT(object : TypeReference<UserRepository>() {}), null),
            toInstance.dkodein.Instance(TT(object : TypeReference<AccountHelper>() {}), null)
        )
}

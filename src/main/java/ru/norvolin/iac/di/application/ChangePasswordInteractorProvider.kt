/*
 * Creates a ChangePasswordInteractor from the container's WeSpbApi and AccountHelper, and serves
 * as the body of a no-argument Kodein binding.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.core.interaction.ChangePasswordInteractor
import ru.norvolin.iac.core.manager.auth.AccountHelper

internal object ChangePasswordInteractorProvider : Function1<NoArgBindingKodein<*>, ChangePasswordInteractor> {

    /**
     * Both dependencies are resolved with a null tag each time this runs, WeSpbApi first, and are
     * passed by position in that order.
     */
    override fun invoke(toInstance: NoArgBindingKodein<*>) =
        ChangePasswordInteractor(
            toInstance.dkodein.Instance(TT(object : TypeReference<WeSpbApi>() {}), null),
            toInstance.dkodein.Instance(TT(object : TypeReference<AccountHelper>() {}), null)
        )
}

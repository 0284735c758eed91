/*
 * Supplies a LinkEkpInteractor for a no-argument Kodein binding, backed only by the container's
 * untagged UserRepository.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.LinkEkpInteractor
import ru.norvolin.iac.core.repositiry.user.UserRepository

internal object LinkEkpInteractorProvider : Function1<NoArgBindingKodein<*>, LinkEkpInteractor> {

    /**
     * The single dependency is fetched through dkodein on every call, not captured once when the
     * binding is declared.
     */
    override fun invoke(toInstance: NoArgBindingKodein<*>) =
        LinkEkpInteractor(
            toInstance.dkodein.Instance(TT(object : TypeReference<UserRepository>() {}), null)
        )
}

/*
 * Creates an EsiaLoginInteractor from the container's WeSpbApi and AddAccountInteractor, and
 * serves as the body of a no-argument Kodein binding.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.core.interaction.AddAccountInteractor
import ru.norvolin.iac.core.interaction.EsiaLoginInteractor

internal object EsiaLoginInteractorProvider : Function1<NoArgBindingKodein<*>, EsiaLoginInteractor> {

    /**
     * The AddAccountInteractor lookup needs its own untagged binding. Both values are fetched on
     * each call and passed by position, WeSpbApi first.
     */
    override fun invoke(toInstance: NoArgBindingKodein<*>) =
        EsiaLoginInteractor(
            toInstance.dkodein.Instance(TT(object : TypeReference<WeSpbApi>() {}), null),
            toInstance.dkodein.Instance(TT(object : TypeReference<AddAccountInteractor>() {}), null)
        )
}

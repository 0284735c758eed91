/*
 * Creates an AddAccountInteractor for a no-argument Kodein binding, fetching its AccountRepository
 * from the container each time the factory runs.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.AddAccountInteractor
import ru.norvolin.iac.core.repositiry.account.AccountRepository

internal object AddAccountInteractorBinding : (NoArgBindingKodein<*>) -> AddAccountInteractor {
    /**
     * A null tag selects the untagged AccountRepository binding.
     */
    override fun invoke(bindInKodein: NoArgBindingKodein<*>): AddAccountInteractor = AddAccountInteractor(
        bindInKodein.dkodein.Instance(TT(object : TypeReference<AccountRepository>() {}), null)
    )
}

/*
 * Builds a LogoutInteractor for a Kodein no-argument binding. Its only dependency is an
 * AccountRepository resolved from the binding's container.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein
import ru.norvolin.iac.core.interaction.LogoutInteractor

/**
 * @param kodein[NoArgBindingKodein]
 * @return [LogoutInteractor]
 */
internal object LogoutInteractorBinding : (NoArgBindingKodein<*>) -> LogoutInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): LogoutInteractor {
        val kodeinAware = kodein as DKodeinAware
        // The AccountRepository is matched by type with a null tag.
        return LogoutInteractor(
            accountRepository = kodeinAware.dkodein.Instance(TT(LogoutAccountRepositoryRef()), null)
        )
    }
}

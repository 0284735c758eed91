/*
 * Builds a GetUserInteractor for a Kodein no-argument binding. It resolves a UserRepository
 * through the binding's container.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein
import ru.norvolin.iac.core.interaction.GetUserInteractor

/**
 * @param kodein [NoArgBindingKodein].
 * @return [GetUserInteractor]/
 */
internal object GetUserInteractorBinding : (NoArgBindingKodein<*>) -> GetUserInteractor {

    override fun invoke(kodein: NoArgBindingKodein<*>): GetUserInteractor {

        // Casting to DKodeinAware exposes dkodein and fails for any other context type.
        val kodeinAware = kodein as DKodeinAware

        return GetUserInteractor(
            userRepository = kodeinAware.dkodein.Instance(TT(GetUserUserRepositoryRef()), null)
        )
    }
}

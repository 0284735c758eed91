/*
 * Builds a LoginInteractor for a Kodein no-argument binding by resolving six collaborators from
 * the calling container and passing them as named constructor arguments.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein
import ru.norvolin.iac.core.interaction.LoginInteractor

/**
 * @param kodein [NoArgBindingKodein]
 * @return [LoginInteractor]
 */
internal object LoginInteractorBinding : (NoArgBindingKodein<*>) -> LoginInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): LoginInteractor {
        val kodeinAware = kodein as DKodeinAware
        // The six lookups run in the order they are written, each keyed by its token with a null
        // tag. If any of them fails, no interactor is created.
        return LoginInteractor(
            weSpbApi = kodeinAware.dkodein.Instance(TT(LoginApiRef()), null),
            validator = kodeinAware.dkodein.Instance(TT(LoginValidatorRef()), null),
            addAccountInteractor = kodeinAware.dkodein.Instance(TT(LoginAddAccountRef()), null),
            registerDeviceInteractor = kodeinAware.dkodein.Instance(TT(LoginRegisterDeviceRef()), null),
            logoutInteractor = kodeinAware.dkodein.Instance(TT(LoginLogoutRef()), null),
            _deviceId = kodeinAware.dkodein.Instance(TT(LoginDeviceIdRef()), null)
        )
    }
}

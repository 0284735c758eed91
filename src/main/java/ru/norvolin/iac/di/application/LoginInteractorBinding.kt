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
    /**
     * Builds a new LoginInteractor on each call, resolving all six dependencies from the container
     * with no tag.
     */
    override fun invoke(kodein: NoArgBindingKodein<*>): LoginInteractor {
        // Throws ClassCastException if the binding context does not implement DKodeinAware.
        val kodeinAware = kodein as DKodeinAware
        return LoginInteractor(
            weSpbApi = kodeinAware.dkodein.Instance(TT(LoginInteractorRef1()), null),
            validator = kodeinAware.dkodein.Instance(TT(LoginInteractorRef2()), null),
            addAccountInteractor = kodeinAware.dkodein.Instance(TT(LoginInteractorRef3()), null),
            registerDeviceInteractor = kodeinAware.dkodein.Instance(TT(LoginInteractorRef4()), null),
            logoutInteractor = kodeinAware.dkodein.Instance(TT(LoginInteractorRef5()), null),
            _deviceId = kodeinAware.dkodein.Instance(TT(LoginInteractorRef6()), null)
        )
    }
}

/*
 * Chooses between the login and main flows at the top level, pairing each switch on a lower
 * coordinator with the start of the next flow. After the splash it reads the account from
 * AccountRepository: a present account leads to the main flow, and an absent one leads to login.
 */
package ru.norvolin.iac.navigation.coordinator

import io.reactivex.Completable

import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.repositiry.account.AccountRepository

import unnamed.toOptionalSingle

class RootCoordinator(
        private val mainCoordinator: MainCoordinator,
        private val loginCoordinator: LoginCoordinator,
        private val splashCoordinator: SplashCoordinator,
        private val accountRepository: AccountRepository
) {

    fun main(){
        loginCoordinator.main()
        mainCoordinator.start()
    }

    fun skipLogin(){
        loginCoordinator.skipLogin()
        mainCoordinator.start()
    }

    fun login(){
        mainCoordinator.login()
        loginCoordinator.start()
    }

    /**
     * Only the non-recreate case restarts the main flow; the recreate case stays inside the login
     * flow.
     */
    fun createPasswordComplete(isRecreate: Boolean){
        if (isRecreate){
            loginCoordinator.createPasswordComplete(isRecreate)
        } else {
            main()
        }
    }

    /**
     * Completes once the check and navigation are done; navigation runs on the main scheduler, and
     * a repository error reaches the subscriber with no navigation.
     */
    fun completeSplash(): Completable {
        return accountRepository.get().toOptionalSingle()
                .observeOn(RxSchedulers.main())
                .doOnSuccess {
                    if (it.isPresent){
                        splashCoordinator.main()
                        mainCoordinator.start()
                    } else {
                        splashCoordinator.login()
                        loginCoordinator.start()
                    }
                }
                .ignoreElement()
    }

    fun forgetPassword() {
        mainCoordinator.login()
        loginCoordinator.resetPassword()
    }


}

/*
 * Backs the login viewer. It keeps the form state in an agent seeded by LoginDataState.start and
 * feeds that state to the login interactor through publishData. Failures go into an errors stream
 * exposed through ErrorStateOwner. Navigation to the other login screens goes through the login
 * coordinator, and navigation to the main screen through the root coordinator.
 */
package ru.norvolin.iac.login.viewer

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.LoginInteractor
import ru.norvolin.iac.core.publishData
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.utils.validator.CompositeValidator
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.LoginCoordinator
import ru.norvolin.iac.navigation.coordinator.RootCoordinator

class LoginViewerViewModel(
    private val _loginInteractor: LoginInteractor,
    compositeValidator: CompositeValidator,
    private val _loginCoordinator: LoginCoordinator,
    private val _rootCoordinator: RootCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    val loginData: Agent<LoginDataState> = agent(LoginDataState.start(compositeValidator))

    /**
     * A PublishSubject hands each error only to subscribers present when it is emitted, so a
     * failure raised before a subscriber joins is not replayed to it.
     */
    private val _errors: PublishSubject<Throwable> = PublishSubject.create()

    init {
        loginData.publishData {
            // The request is built from the email and password of the state that publishData hands
            // in. The resulting subscription is added to subscriptions.
            _loginInteractor.execute(LoginInteractor.Request(it.email, it.password))
                .doOnError {
                    // doOnError only observes: the failure is logged and forwarded to errors
                    // subscribers, and the stream still ends with the error.
                    warn("Failed login", it)
                    _errors.onNext(it)
                }
        }.addTo(subscriptions)
    }

    override val errors: Observable<Throwable> get() = _errors

    fun navigateToEsia() = _loginCoordinator.esia()

    fun navigateToRegistration() = _loginCoordinator.registration()

    fun navigateToResetPassword() = _loginCoordinator.resetPassword()

    fun navigateToMain() = _rootCoordinator.main()
}

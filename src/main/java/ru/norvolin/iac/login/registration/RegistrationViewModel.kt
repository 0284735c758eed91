/*
 * Backs the registration screen: the form state lives in an agent, and publishData ties it to the
 * registration interactor, which is called with the state's email. Failures are logged and
 * forwarded to errors, and the navigation methods delegate straight to the login coordinator.
 */
package ru.norvolin.iac.login.registration

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.RegistrationInteractor
import ru.norvolin.iac.core.publishData
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.utils.validator.CompositeValidator
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.LoginCoordinator

class RegistrationViewModel(
        _validator: CompositeValidator,
        private val _registrationInteractor: RegistrationInteractor,
        private val _loginCoordinator: LoginCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    val registrationData = agent(RegistrationDataState.start(_validator))

    /**
     * A PublishSubject, so a subscriber only receives errors raised after it subscribed.
     */
    private val _errors: PublishSubject<Throwable> = PublishSubject.create()

    init {
        registrationData
                .publishData {
                    _registrationInteractor
                            .execute(RegistrationInteractor.Request(it.email))
                            .doOnError {
                                warn("Failed registration", it)
                                _errors.onNext(it)
                            }
                }
                .addTo(subscriptions)
    }

    /**
     * Exposed as a plain Observable so callers can read errors but cannot push them.
     */
    override val errors: Observable<Throwable> get() = _errors

    fun navigateToEsia() = _loginCoordinator.esia()

    fun navigateToLogin() = _loginCoordinator.login()

    /**
     * Passes false as the coordinator's second argument; the email comes from the caller, not from
     * registrationData.
     */
    fun navigateToEmailConfirm(email: String) = _loginCoordinator.emailConfirm(email, false)
}

/*
 * Backs the password-reset screen by keeping the form state in an agent built from the validator
 * and wiring it through publishData to the reset interactor, which receives the state's email.
 * Failed requests are logged and pushed to the errors stream, and navigateToEmailConfirm forwards
 * to the login coordinator.
 */
package ru.norvolin.iac.login.resetPassword

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.ResetPasswordInteractor
import ru.norvolin.iac.core.publishData
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.utils.validator.CompositeValidator
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.LoginCoordinator

class ResetPasswordViewModel(
    validator: CompositeValidator,
    private val _resetPasswordInteractor: ResetPasswordInteractor,
    private val _loginCoordinator: LoginCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {
    val resetPasswordData: Agent<ResetPasswordDataState> = agent(ResetPasswordDataState.start(validator))

    /**
     * A PublishSubject only delivers to current subscribers, so failures emitted before anyone
     * observes errors are not replayed.
     */
    private val _errors = PublishSubject.create<Throwable>()
    override val errors: Observable<Throwable> get() = _errors

    init {
        resetPasswordData.publishData {
            _resetPasswordInteractor
                .execute(ResetPasswordInteractor.Request(email = it.email))
                .doOnError {
                    // doOnError only observes the failure, so the error still travels on down the
                    // chain returned to publishData after being logged and forwarded.
                    warn("Failed reset password", it)
                    _errors.onNext(it)
                }
        }.addTo(subscriptions)
    }

    fun navigateToEmailConfirm(email: String) {
        _loginCoordinator.emailConfirm(email, true)
    }
}

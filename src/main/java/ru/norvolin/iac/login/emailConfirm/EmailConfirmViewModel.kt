/*
 * Drives an email confirmation screen through three state agents: the confirmation input, a resend
 * timer and the resend progress, all wired up in init. Publishing the confirmation state runs the
 * confirm interactor. Moving the resend state to inProgress calls either password reset or
 * registration with the current email, then sends completion or failure back into that same state.
 * A complete resend is reset and sends invalidate to the timer, which is started once at
 * construction. Failures from both paths go to the shared error stream.
 */
package ru.norvolin.iac.login.emailConfirm

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.withLatestFrom
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import org.threeten.bp.Duration
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.TimerDataState
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.EmailConfirmInteractor
import ru.norvolin.iac.core.interaction.RegistrationInteractor
import ru.norvolin.iac.core.interaction.ResetPasswordInteractor
import ru.norvolin.iac.core.publishData
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.utils.validator.CompositeValidator
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.core.workTimer
import ru.norvolin.iac.navigation.coordinator.LoginCoordinator

class EmailConfirmViewModel(
    private val _emailConfirmInteractor: EmailConfirmInteractor,
    _compositeValidator: CompositeValidator,
    private val _registrationInteractor: RegistrationInteractor,
    private val _loginCoordinator: LoginCoordinator,
    private val _resetPasswordInteractor: ResetPasswordInteractor
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {
    companion object {
        /**
         * Resend cooldown given to the timer's starting state: one minute.
         */
        private val resendLimit = Duration.ofMinutes(1)
    }

    val emailConfirmData = agent(EmailConfirmDataState.start(_compositeValidator))

    val timer = agent(TimerDataState.start(resendLimit))

    val resendCodeData = agent(ResendCodeDataState.start)

    /**
     * Gets failures from both confirm and resend; as a PublishSubject, it delivers only errors
     * raised after a subscriber attaches.
     */
    private val _errors = PublishSubject.create<Throwable>()
    override val errors: Observable<Throwable>
        get() = _errors

    init {
        emailConfirmData.publishData { state ->
            _emailConfirmInteractor
                .execute(EmailConfirmInteractor.Request(state.code, state.email))
                .doOnError {
                    warn("Failed email confirm", it)
                    _errors.onNext(it)
                }
        }
            .addTo(subscriptions)

        resendCodeData.toObservable()
            .filter { it.stage == ResendCodeDataState.Stage.inProgress }
            .withLatestFrom(emailConfirmData.toObservable())
            .switchMap {
                val email = it.second.email
                (when(it.second.isRecreate)
                {
                    true  -> _resetPasswordInteractor
                        .execute(ResetPasswordInteractor.Request(email))
                    false -> _registrationInteractor
                        .execute(RegistrationInteractor.Request(email))
                })
                    .doOnError {
                        warn("Failed resend code", it)
                        _errors.onNext(it)
                        resendCodeData.send { resendFailed() }
                    }
                    .doOnComplete {
                        resendCodeData.send { resendComplete() }
                    }
                    .onErrorComplete()
                    .toObservable<Unit>()
            }
            .subscribeBy()
            .addTo(subscriptions)

        resendCodeData
            .filter { it.stage == ResendCodeDataState.Stage.complete }
            .subscribeBy {
                    resendCodeData.send { recoverComplete() }
                    timer.send { invalidate() }
            }
            .addTo(subscriptions)

        timer.workTimer()
            .addTo(subscriptions)

        timer.send { start() }
    }

    fun navigateToCreatePassword(email:String, code: String, isRecreate:Boolean) {
        _loginCoordinator.createPassword(email, code, isRecreate)
    }

}

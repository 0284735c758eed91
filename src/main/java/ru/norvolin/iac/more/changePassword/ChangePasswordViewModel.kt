/*
 * Backs the change-password screen by keeping the form state in an agent. When that agent
 * publishes, it sends the old, new and repeated passwords to the interactor. Failures are logged
 * and forwarded to errors, and the two navigation methods hand off to the root or tab coordinator.
 */
package ru.norvolin.iac.more.changePassword

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.ChangePasswordInteractor
import ru.norvolin.iac.core.publishData
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.utils.validator.CompositeValidator
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.RootCoordinator
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class ChangePasswordViewModel(
    compositeValidator: CompositeValidator,
    private val changePasswordInteractor: ChangePasswordInteractor,
    private val tabCoordinator: TabCoordinator,
    private val rootCoordinator: RootCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    val changePasswordData: Agent<ChangePasswordDataState> = agent(ChangePasswordDataState.start(compositeValidator))

    /**
     * A PublishSubject delivers only errors emitted after a subscriber attaches; it is exposed as
     * a plain Observable so only this class can emit.
     */
    private val _errors: PublishSubject<Throwable> = PublishSubject.create()
    override val errors: Observable<Throwable>
        get() = _errors

    init {
        // Adding the subscription to subscriptions ties its lifetime to the view model's disposal.
        changePasswordData.publishData {
            changePasswordInteractor.execute(
                ChangePasswordInteractor.Request(
                    it.oldPassword,
                    it.newPassword,
                    it.repeatPassword
                )
            ).doOnError {
                // doOnError only observes the failure: it logs and reports it, and the error still
                // travels downstream of the interactor call.
                warn("Failed change password", it)
                _errors.onNext(it)
            }
        }.addTo(subscriptions)
    }

    /**
     * Reset goes through the root coordinator, while completion below stays within the tab
     * coordinator.
     */
    fun navigateToResetPassword() {
        rootCoordinator.forgetPassword()
    }

    fun navigateToCompleteChangePassword() {
        tabCoordinator.completeChangePassword()
    }

}

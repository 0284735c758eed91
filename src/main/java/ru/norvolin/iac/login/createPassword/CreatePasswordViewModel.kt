/*
 * Drives the create-password screen: it holds the screen's input state in an agent and, through
 * publishData, sends that state to the create-password interactor, reporting failures on an error
 * stream. Its navigation methods hand off to the login and root coordinators.
 */
package ru.norvolin.iac.login.createPassword

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.CreatePasswordInteractor
import ru.norvolin.iac.core.publishData
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.utils.validator.CompositeValidator
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.LoginCoordinator
import ru.norvolin.iac.navigation.coordinator.RootCoordinator
import ru.norvolin.iac.navigation.navigator.option.Option

class CreatePasswordViewModel(
    private val _createPasswordInteractor: CreatePasswordInteractor,
    _compositeValidator: CompositeValidator,
    private val _rootCoordinator: RootCoordinator,
    private val _loginCoordinator: LoginCoordinator):
    BaseViewModel(),
    ErrorStateOwner,
    AnkoLogger {

    val createPasswordData: Agent<CreatePasswordDataState> = agent(CreatePasswordDataState.start(_compositeValidator))

    private val _errors = PublishSubject.create<Throwable>()
    override val errors: Observable<Throwable> get() = _errors

    init {
        // Reads email, code and isRecreate from the state, and their getters assert
        // initialization, so the state must have gone through initialize before this runs for it.
        createPasswordData.publishData {
            _createPasswordInteractor.execute(
                CreatePasswordInteractor.Request(
                    password = it.password,
                    email = it.email,
                    code = it.code,
                    isRecreate = it.isRecreate
                )
            ).doOnError { e ->
                warn("Failed reset password", e)
                // A PublishSubject delivers only to current subscribers; doOnError does not
                // consume the error, so it still travels down the stream.
                _errors.onNext(e)
            }
        }.addTo(subscriptions)
    }

    fun navigateToSite(site: String) {
        // Opens the given site as a browse option through the login coordinator.
        _loginCoordinator.show(Option.Browse(site))
    }

    fun navigateToCreatePasswordComplete(isRecreate: Boolean) {
        _rootCoordinator.createPasswordComplete(isRecreate)
    }
}

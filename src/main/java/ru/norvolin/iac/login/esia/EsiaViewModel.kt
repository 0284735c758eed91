/*
 * Runs a login through an external page as a small state machine held in an agent, starting from
 * the account repository's login page. Whenever the state enters inProgress, the interactor is
 * called with that state's page and cookie. Its outcome is sent back to the agent as loginFailed
 * or loginComplete, and failures are also logged and pushed to the errors stream. A separate
 * subscription watches for the complete stage and hands control to the root coordinator's main
 * screen.
 */
package ru.norvolin.iac.login.esia

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.rxkotlin.subscribeBy
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.EsiaLoginInteractor
import ru.norvolin.iac.core.repositiry.account.AccountRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.utils.validator.CompositeValidator
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.RootCoordinator

class EsiaViewModel(
        _accountRepository: AccountRepository,
        _compositeValidator: CompositeValidator,
        private val _esiaLoginInteractor: EsiaLoginInteractor,
        private val _rootCoordinator: RootCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    val esiaData: Agent<EsiaDataState> = agent(EsiaDataState.start(_accountRepository.esiaLoginPage, _compositeValidator))

    private val _errors: PublishSubject<Throwable> = PublishSubject.create()

    init {
        esiaData
                .toObservable()
                .filter { it.stage == EsiaDataState.Stage.inProgress }
                .switchMap {
                    _esiaLoginInteractor
                            .execute(EsiaLoginInteractor.Request(it.page, it.cookie))
                            .doOnError {
                                warn("Failed login", it)
                                _errors.onNext(it)

                                esiaData.send { loginFailed() }
                            }
                            .doOnComplete {
                                esiaData.send { loginComplete() }
                            }
                            .onErrorComplete()
                            .toObservable<Unit>()
                }
                .subscribeBy()
                .addTo(subscriptions)

        esiaData
                .filter { it.stage == EsiaDataState.Stage.complete }
                .subscribeBy(
                        onNext = { _rootCoordinator.main() }
                )
                .addTo(subscriptions)
    }

    override val errors: Observable<Throwable> get() = _errors
}

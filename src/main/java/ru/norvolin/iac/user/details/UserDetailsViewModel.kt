/*
 * Backs the user details screen by loading the user's data into the userData agent on
 * construction, watching logoutState for a logout request, and unlinking on demand. Each load,
 * logout or unlink failure is logged and then pushed into the errors stream. The navigation
 * methods only delegate to the tab, main or root coordinator. Every Rx subscription is added to
 * the inherited subscriptions container, so their lifetime follows it.
 */
package ru.norvolin.iac.user.details

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.rxkotlin.subscribeBy
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.common.extensions.execute
import ru.norvolin.iac.core.loadSingle
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.GetUserDetailsInteractor
import ru.norvolin.iac.core.interaction.LogoutInteractor
import ru.norvolin.iac.core.interaction.UnlinkEkpInteractor
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.MainCoordinator
import ru.norvolin.iac.navigation.coordinator.RootCoordinator
import ru.norvolin.iac.navigation.coordinator.TabCoordinator
import ru.norvolin.iac.navigation.navigator.option.Option

internal class UserDetailsViewModel(
    private val _getUserDetailsInteractor: GetUserDetailsInteractor,
    private val _logoutInteractor: LogoutInteractor,
    private val _unlinkEkpInteractor: UnlinkEkpInteractor,
    private val _tabCoordinator: TabCoordinator,
    private val _mainCoordinator: MainCoordinator,
    private val _rootCoordinator: RootCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    val userData: Agent<UserDataState> = agent(UserDataState.start)
    val logoutState: Agent<LogoutState> = agent(LogoutState.start)

    /**
     * A PublishSubject does not replay, so an observer of errors only sees failures raised after
     * it subscribes.
     */
    private val _errors = PublishSubject.create<Throwable>()
    override val errors: Observable<Throwable>
        get() = _errors

    init {
        // The lambda gets the user id from loadSingle; a failure is logged and published before it
        // propagates back to loadSingle.
        userData.loadSingle { userId, _ ->
            _getUserDetailsInteractor.execute(GetUserDetailsInteractor.Request(userId))
                .doOnError {
                    warn("Failed load user", it)
                    _errors.onNext(it)
                }
        }.addTo(subscriptions)

        // Logout starts when something outside sends a state whose stage is inProgress; switchMap
        // drops an earlier in-flight logout if another inProgress state arrives.
        logoutState.toObservable()
            .filter { it.stage == LogoutState.Stage.inProgress }
            .switchMap {
                _logoutInteractor.execute()
                    .doOnComplete {
                        logoutState.send { complete() }
                        navigateToLogin()
                    }.doOnError {
                        warn("Failed logout")
                        _errors.onNext(it)
                    }.onErrorComplete()
                    .toObservable<Unit>()
            }
            .subscribeBy()
            .addTo(subscriptions)
    }

    /**
     * After a successful unlink, userData is asked to refresh; a failure is logged and published
     * and leaves userData untouched.
     */
    fun unlinkEkp() {
        _unlinkEkpInteractor.execute(UnlinkEkpInteractor.Request())
            .doOnComplete {
                userData.send { refresh() }
            }.doOnError {
                warn("error unlinking ekp")
                _errors.onNext(it)
            }
            .subscribeBy()
            .addTo(subscriptions)
    }

    fun navigateToTeam(teamId: Long) {
        _tabCoordinator.team(teamId)
    }

    fun navigateToUserTeams(userId: Long) {
        _tabCoordinator.userTeams(userId)
    }

    /**
     * Email and phone go through the main coordinator as Option values, while the other routes use
     * the tab coordinator.
     */
    fun navigateToEmail(email: String) {
        _mainCoordinator.show(Option.Email(email))
    }

    fun navigateToCallPhone(phone: String) {
        _mainCoordinator.show(Option.Phone(phone))
    }

    fun navigateToChangePassword() {
        _tabCoordinator.changePassword()
    }

    fun navigateToQrCode(userId: Long) {
        _tabCoordinator.showQrCode(userId)
    }

    fun navigateToConnectEkp(userId: Long) {
        _tabCoordinator.connectEkp(userId)
    }

    fun navigateToUserAchievements(userId: Long) {
        _tabCoordinator.userAchievements(userId)
    }

    fun navigateToEvent(eventId: Long) {
        _tabCoordinator.event(eventId)
    }

    /**
     * Called only from the logout flow, after logoutState is marked complete.
     */
    private fun navigateToLogin() {
        _rootCoordinator.login()
    }
}

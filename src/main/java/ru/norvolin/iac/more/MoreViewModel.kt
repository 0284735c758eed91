/*
 * Backs the More screen: on construction it starts loading the own user's profile into an
 * observable state holder, and it forwards navigation requests to the tab, root or main
 * coordinator. A failed load is logged and pushed to the errors stream exposed through
 * ErrorStateOwner. The load's disposable joins the base class's subscriptions container.
 */
package ru.norvolin.iac.more

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.common.extensions.execute
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.GetOwnUserInteractor
import ru.norvolin.iac.core.loadSingle
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.MainCoordinator
import ru.norvolin.iac.navigation.coordinator.RootCoordinator
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

import unnamed.toOptionalSingle

class MoreViewModel(
    private val _getCurrentUserInteractor: GetOwnUserInteractor,
    private val _tabCoordinator: TabCoordinator,
    private val _rootCoordinator: RootCoordinator,
    private val _mainCoordinator: MainCoordinator
): BaseViewModel(), ErrorStateOwner, AnkoLogger
{
    // Starts from OwnUserDataState.start, and the load begun in init updates it through
    // loadSingle.
    val ownUserData: Agent<OwnUserDataState> =
        agent(OwnUserDataState.start)

    override val errors: Observable<Throwable>
        get() = _errors

    // A PublishSubject passes each error only to observers subscribed at that moment, so an error
    // emitted before anyone subscribes is not replayed.
    private val _errors: PublishSubject<Throwable> =
        PublishSubject.create()

    init {
        loadUserSingle()
            .addTo(subscriptions)
    }

    fun navigateToLogin(){
        _rootCoordinator.login()
    }

    fun navigateToArticles(){
        _tabCoordinator.articles()
    }

    fun navigateToTeamNews(){
        _tabCoordinator.teamNews()
    }

    fun navigateToAboutApp(){
        _tabCoordinator.aboutApp()
    }

    fun navigateToNotificationsSettings() {
        _mainCoordinator.notificationSettings()
    }

    fun navigateToUser(userId: Long){
        _tabCoordinator.user(userId)
    }

    // Both lambda arguments are ignored, because the request takes no input.
    private fun loadUserSingle(): Disposable =
        ownUserData.loadSingle { _, _ ->
            _getCurrentUserInteractor
                .execute()
                .toOptionalSingle()
                .doOnError {
                    warn("Failed load own user", it)
                    _errors.onNext(it)
                }
        }
}

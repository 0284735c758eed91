/*
 * Feeds the teams state from paged loading and passes on load errors and navigation requests. On
 * construction, loadPaged on userTeams gets a loader that calls the interactor with the user id
 * and page and maps the reply to a loader result. On failure, the loader logs a warning and pushes
 * the error to errors. The subscription is added to subscriptions.
 */
package ru.norvolin.iac.user.teams

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.GetUserTeamsInteractor
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class UserTeamsViewModel(
    private val _getUserTeamsInteractor: GetUserTeamsInteractor,
    private val _tabCoordinator: TabCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    override val errors: Observable<Throwable> get() = _errors
    /**
     * A PublishSubject replays nothing, so observers see only errors raised after they subscribe.
     */
    private val _errors = PublishSubject.create<Throwable>()
    val userTeams: Agent<UserTeamsDataState> = agent(UserTeamsDataState.start)

    init {
        userTeams.loadPaged { page, userId, _ ->
            _getUserTeamsInteractor.execute(GetUserTeamsInteractor.Request(userId, page))
                .mapToLoaderResult()
                .doOnError { err ->
                    warn("Failed load user teams")
                    // doOnError passes the error on, so the loader stream still fails after it is
                    // reported here.
                    _errors.onNext(err)
                }
        }.addTo(subscriptions)
    }

    fun navigateToTeam(teamId: Long) {
        _tabCoordinator.team(teamId)
    }
}

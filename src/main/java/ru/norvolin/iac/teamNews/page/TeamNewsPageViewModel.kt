/*
 * Backs one team-news tab. On construction it wires the teamNews agent to load pages through
 * GetTeamNewsInteractor, converting results to view items and loader results, and it forwards load
 * failures to errors for the ErrorStateOwner contract. The navigate methods only delegate, to the
 * tab coordinator or, for external links, to the main coordinator.
 */
package ru.norvolin.iac.teamNews.page

import android.net.Uri

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.GetTeamNewsInteractor
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.MainCoordinator
import ru.norvolin.iac.navigation.coordinator.TabCoordinator
import ru.norvolin.iac.navigation.navigator.option.Option
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.teamNews.binder.model.toViewModel

class TeamNewsPageViewModel(
    internal val _getTeamsInteractor: GetTeamNewsInteractor,
    private val _tabCoordinator: TabCoordinator,
    private val _mainCoordinator: MainCoordinator
) : BaseViewModel(),
    ErrorStateOwner,
    AnkoLogger {

    private val _errors = PublishSubject.create<Throwable>()
    val teamNews = agent<TeamNewsDataState>(TeamNewsDataState.start)

    init {
        // Page and params come from loadPaged; each item passes through toViewModel and is dropped
        // when that returns null. The subscription is added to subscriptions.
        teamNews.loadPaged { page, params, _ ->
            _getTeamsInteractor
                .execute(
                    GetTeamNewsInteractor.Request(
                        page, params
                    )
                )
                .map { it.mapNotNull { it.toViewModel() } }
                .mapToLoaderResult()
                .doOnError { cause ->
                    warn("Failed load team news", cause)
                    // The error is logged and pushed to _errors before it propagates; a
                    // PublishSubject delivers it only to current subscribers.
                    _errors.onNext(cause)
                }
        }.addTo(subscriptions)
    }

    override val errors: Observable<Throwable>
        get() = _errors

    fun navigateToEvent(eventId: Long) {
        _tabCoordinator.event(eventId)
    }

    fun navigateToTeam(teamId: Long) {
        _tabCoordinator.team(teamId)
    }

    fun navigateToUser(userId: Long) {
        _tabCoordinator.user(userId)
    }

    fun navigateToSite(site: Uri) {
        _mainCoordinator.show(Option.Browse(site.toString()))
    }
}

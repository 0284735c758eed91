/*
 * Drives the team news search screen. A paged loader fills the teamNews agent, search query text
 * goes to the change interactor, and each filter change from the repository reloads the list. All
 * three pipelines are subscribed in init and added to subscriptions. Failures in each are logged
 * and pushed to the errors stream. Navigation methods only pass ids or titles to the tab
 * coordinator.
 */
package ru.norvolin.iac.teamNews.search

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.ChangeTeamNewsSearchInteractor
import ru.norvolin.iac.core.interaction.FindTeamNewsInteractor
import ru.norvolin.iac.core.repositiry.filter.team.TeamNewsFilterRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.TabCoordinator
import ru.norvolin.iac.core.rx.transformation.onErrorReturnItem
import ru.norvolin.iac.core.rx.transformation.toSignals
import ru.norvolin.iac.teamNews.binder.model.toViewModel

class TeamNewsSearchViewModel(
    private val _changeTeamsSearchQueryInteractor: ChangeTeamNewsSearchInteractor,
    private val _findTeamInteractor: FindTeamNewsInteractor,
    private val _tabCoordinator: TabCoordinator,
    _teamFilterRepository: TeamNewsFilterRepository
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    val teamNews: Agent<TeamNewsSearchDataState> = agent(TeamNewsSearchDataState.start)
    /**
     * As a PublishSubject, this lets subscribers to errors see only failures emitted after they
     * subscribe.
     */
    private val _errors = PublishSubject.create<Throwable>()
    override val errors: Observable<Throwable> get() = _errors

    private val _onChangeSearchQuery = PublishSubject.create<String>()

    init {
        // The lambda uses only the page number. Items whose toViewModel returns null are dropped
        // before the list becomes a loader result.
        teamNews.loadPaged { page, _, _ ->
            _findTeamInteractor.execute(FindTeamNewsInteractor.Request(page))
                .map { p -> p.mapNotNull { t -> t.toViewModel() } }
                .mapToLoaderResult()
                .doOnError {
                    warn("Failed load team news")
                    _errors.onNext(it)
                }
        }
            .addTo(subscriptions)

        _onChangeSearchQuery
            .flatMapCompletable { query ->
                _changeTeamsSearchQueryInteractor.execute(
                    ChangeTeamNewsSearchInteractor.Request(query)
                ).doOnError {
                    warn("Failed change query")
                    _errors.onNext(it)
                }.onErrorComplete()
            }.subscribe()
            .addTo(subscriptions)

        // Every filter change reloads the news list with the new filter
        _teamFilterRepository
            .changes()
            .doOnNext { filter ->
                teamNews.send { reload(filter) }
            }.doOnError {
                warn("Failed handle filter changes")
                _errors.onNext(it)
            }
            .toSignals()
            .onErrorReturnItem()
            .subscribe()
            .addTo(subscriptions)
    }

    fun changeSearchQuery(query: String) {
        // No debounce or duplicate check is applied, so every call, including a repeated query,
        // runs the interactor once.
        _onChangeSearchQuery.onNext(query)
    }

    fun navigateToUser(userId: Long) {
        _tabCoordinator.user(userId)
    }

    fun navigateToEvent(eventId: Long) {
        _tabCoordinator.event(eventId)
    }

    fun navigateToFilters(filterTitle: String) {
        // The flow type is fixed to TEAM_NEWS; only the title varies.
        _tabCoordinator.filter(FilterFlowType.TEAM_NEWS, filterTitle)
    }

    fun navigateToTeam(teamId: Long) {
        _tabCoordinator.team(teamId)
    }

}

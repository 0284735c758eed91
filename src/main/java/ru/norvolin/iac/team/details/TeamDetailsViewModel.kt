/*
 * Loads team details into an agent-held state and forwards navigation requests to two
 * coordinators. At construction, loading is bound to teamData, so each load runs GetTeamInteractor
 * with the id taken from the state. Failures are logged and pushed to the errors stream, and the
 * subscription is added to the view model's subscriptions.
 */
package ru.norvolin.iac.team.details

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.GetTeamInteractor
import ru.norvolin.iac.core.loadSingle
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.MainCoordinator
import ru.norvolin.iac.navigation.coordinator.TabCoordinator
import ru.norvolin.iac.navigation.navigator.option.Option

/**
 * ViewModel of the team details screen.
 */
class TeamDetailsViewModel(
    private val _getTeamInteractor: GetTeamInteractor,
    private val _mainCoordinator: MainCoordinator,
    private val _tabCoordinator: TabCoordinator
): BaseViewModel(), ErrorStateOwner, AnkoLogger {

    /**
     * Team info
     */
    val teamData: Agent<TeamDataState> = agent(TeamDataState.start)

    /**
     * A PublishSubject does not replay, so errors emitted before a subscriber attaches are lost to
     * that subscriber.
     */
    private val _errors = PublishSubject.create<Throwable>()

    init {
        teamData.loadSingle { id, _ ->
            _getTeamInteractor.execute(GetTeamInteractor.Request(id)).doOnError {
                // doOnError only observes the failure; the error still propagates to loadSingle
                // after it is logged and published.
                warn("Failed load error", it)
                _errors.onNext(it)
            }
        }.addTo(subscriptions)
    }

    override val errors: Observable<Throwable> get() = _errors

    fun navigateToUser(userId: Long) = _tabCoordinator.user(userId)

    /**
     * Site, phone and email are wrapped as Option values for MainCoordinator, while user and
     * competitions go through TabCoordinator.
     */
    fun navigateToSite(site: String) = _mainCoordinator.show(Option.Browse(site))

    fun navigateToCallPhone(phone: String) = _mainCoordinator.show(Option.Phone(phone))

    fun navigateToEmail(email: String) = _mainCoordinator.show(Option.Email(email))

    fun navigateToCompetitions(teamId: Long) = _tabCoordinator.teamCompetitions(teamId)
}

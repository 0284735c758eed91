/*
 * Loads a team's achievements into a state agent and reports load failures on an error stream; the
 * request id comes from the agent through loadSingle, and event taps go to the tab coordinator.
 */
package ru.norvolin.iac.team.competitions.page.achievements

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.loadSingle
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.GetTeamAchievementsInteractor
import ru.norvolin.iac.core.interaction.GetTeamAchievementsInteractor.Request
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

internal class AchievementsViewModel(
    private val _getTeamAchievementsInteractor: GetTeamAchievementsInteractor,
    private val _tabCoordinator: TabCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    val achievements = agent(AchievementsDataState.start)

    private val _errors = PublishSubject.create<Throwable>()
    override val errors: Observable<Throwable>
        get() = _errors

    init {
        // The filter argument is ignored because it is always Unit; the subscription is kept in
        // the subscriptions collection of BaseViewModel.
        achievements
            .loadSingle { id, _ ->
                _getTeamAchievementsInteractor.execute(Request(id))
                    .doOnError { e ->
                        warn("Failed load achievements", e)
                        // doOnError only taps the failure, so the error is logged and published on
                        // errors, then still reaches loadSingle.
                        _errors.onNext(e)
                    }
            }
            .addTo(subscriptions)
    }

    fun navigateToEvent(eventId: Long) {
        _tabCoordinator.event(eventId)
    }
}

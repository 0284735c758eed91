/*
 * Loads a user's achievements page by page into the achievements agent and reports load failures
 * on a separate error stream. On init, loadPaged supplies a page and a user id. The code calls the
 * interactor and maps the response to a loader result. On failure it logs the error and pushes it
 * to errors. The subscription is added to subscriptions. Navigation to an achievement's event is
 * delegated to the tab coordinator.
 */
package ru.norvolin.iac.user.achievements

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.GetUserAchievementsInteractor
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

internal class UserAchievementsViewModel(
    private val _getUserAchievementsInteractor: GetUserAchievementsInteractor,
    private val _tabCoordinator: TabCoordinator
) : BaseViewModel(),
    ErrorStateOwner,
    AnkoLogger {

    val achievements: Agent<UserAchievementsDataState> = agent(UserAchievementsDataState.start)

    override val errors: Observable<Throwable> get() = _errors

    /**
     * A PublishSubject replays nothing, so only subscribers present when a failure happens receive
     * it.
     */
    private val _errors: PublishSubject<Throwable> = PublishSubject.create()

    init {
        achievements.loadPaged { page, userId, _ ->
            _getUserAchievementsInteractor.execute(GetUserAchievementsInteractor.Request(userId, page))
                .mapToLoaderResult()
                .doOnError { e ->
                    warn("Failed load achievements", e)
                    // doOnError does not swallow the error, so it still reaches loadPaged after
                    // being published here.
                    _errors.onNext(e)
                }
        }.addTo(subscriptions)
    }

    fun navigateToEvent(eventId: Long) {
        _tabCoordinator.event(eventId)
    }
}

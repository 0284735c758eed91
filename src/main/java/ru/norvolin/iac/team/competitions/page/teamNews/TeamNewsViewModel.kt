/*
 * Loads team news page by page into a state agent, reports load failures on an error stream, and
 * routes taps: events go through the tab coordinator, and external links go through the main
 * coordinator as a browse option.
 */
package ru.norvolin.iac.team.competitions.page.teamNews

import android.net.Uri
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.GetCompetitionNewsInteractor
import ru.norvolin.iac.core.interaction.GetCompetitionNewsInteractor.Request
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.MainCoordinator
import ru.norvolin.iac.navigation.coordinator.TabCoordinator
import ru.norvolin.iac.navigation.navigator.option.Option

internal class TeamNewsViewModel(
    private val _getCompetitionNewsInteractor: GetCompetitionNewsInteractor,
    private val _tabCoordinator: TabCoordinator,
    private val _mainCoordinator: MainCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    val teamNews = agent(TeamNewsDataState.start)

    private val _errors = PublishSubject.create<Throwable>()
    override val errors: Observable<Throwable>
        get() = _errors

    init {
        // loadPaged passes the page to fetch and the agent's id, and the Unit filter is ignored;
        // mapToLoaderResult converts the interactor's response into the form loadPaged consumes.
        teamNews
            .loadPaged { page, id, _ ->
                _getCompetitionNewsInteractor.execute(Request(id, page))
                    .mapToLoaderResult()
                    .doOnError { e ->
                        warn("Failed load team news")
                        // doOnError only observes, so the error is published for ErrorStateOwner
                        // consumers and still propagates to loadPaged.
                        _errors.onNext(e)
                    }
            }
            .addTo(subscriptions)
    }

    fun navigateToEvent(eventId: Long) {
        _tabCoordinator.event(eventId)
    }

    fun navigateToSite(site: Uri) {
        // Option.Browse takes a String, so the Uri is passed in its string form.
        _mainCoordinator.show(Option.Browse(site.toString()))
    }
}

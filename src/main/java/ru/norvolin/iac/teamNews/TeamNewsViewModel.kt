/*
 * Turns navigation requests from the team news screen into filter resets followed by tab
 * navigation. Each public method pushes its arguments into a subject, and a pipeline set up in
 * init first replaces the repository filter with an empty filter of the requested type, then calls
 * the coordinator once the update completes. Both pipelines are disposed through the inherited
 * subscriptions.
 */
package ru.norvolin.iac.teamNews

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.domain.type.TeamNewsType
import ru.norvolin.iac.core.domain.value.TeamNewsFilter
import ru.norvolin.iac.core.repositiry.filter.team.TeamNewsFilterRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class TeamNewsViewModel(
    private val _tabCoordinator: TabCoordinator,
    private val _teamNewsFilterRepository: TeamNewsFilterRepository
) : BaseViewModel(), AnkoLogger {

    private val _onNavigateToSearch = PublishSubject.create<TeamNewsType>()

    private val _onNavigateToFilters = PublishSubject.create<NavigateToFiltersArgs>()

    init {
        // switchMap drops a pending update when a newer request arrives, so only the latest
        // request navigates. onErrorComplete turns a failed update into a logged no-op, which
        // keeps the subject subscribed for later taps.
        _onNavigateToSearch
            .switchMap { teamNewsType ->
                _teamNewsFilterRepository.update(
                    TeamNewsFilter.empty().copy(type = teamNewsType)
                )
                    .doOnComplete {
                        // Runs only after the update completes, so the coordinator is never called
                        // before the stored filter is replaced.
                        _tabCoordinator.searchTeamNews()
                    }
                    .doOnError { warn("Failed navigate", it) }
                    .onErrorComplete()
                    .toObservable<Unit>()
            }
            .subscribeBy()
            .addTo(subscriptions)

        _onNavigateToFilters
            .switchMap { args ->
                _teamNewsFilterRepository.update(
                    TeamNewsFilter.empty().copy(type = args.teamNewsType)
                )
                    .doOnComplete {
                        // The caller-supplied title is forwarded unchanged together with the team
                        // news flow type.
                        _tabCoordinator.filter(FilterFlowType.TEAM_NEWS, args.filterTitle)
                    }
                    .doOnError { warn("Failed navigate", it) }
                    .onErrorComplete()
                    .toObservable<Unit>()
            }
            .subscribeBy()
            .addTo(subscriptions)
    }

    fun navigateToSearch(teamNewsType: TeamNewsType) = _onNavigateToSearch.onNext(teamNewsType)

    fun navigateToFilters(teamNewsType: TeamNewsType, filterTitle: String) {
        _onNavigateToFilters.onNext(
            NavigateToFiltersArgs(teamNewsType, filterTitle)
        )
    }

    /**
     * Bundles both arguments so they can travel through a single subject.
     */
    private data class NavigateToFiltersArgs(
        val teamNewsType: TeamNewsType,
        val filterTitle: String
    )
}

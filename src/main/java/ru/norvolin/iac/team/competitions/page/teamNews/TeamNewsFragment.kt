/*
 * Shows a team's news as a pull-to-refresh, paged list. Refresh gestures, reaching the end of the
 * list and taps on adapter items are turned into commands or navigation calls on the view model.
 * The view model's list state is drawn by switching the loading, list and empty-state views, and
 * errors go through a basic error handler. All subscriptions are set up before the first load is
 * requested, using the team id stored by createArguments.
 */
package ru.norvolin.iac.team.competitions.page.teamNews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.competitions__page_competition.*
import kotlinx.collections.immutable.ImmutableList
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.value.TeamNews
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.team.competitions.page.teamNews.list.TeamNewsListAdapter
import ru.norvolin.iac.team.competitions.page.teamNews.list.model.toViewModel

class TeamNewsFragment: BaseFragment({

    /**
     * The view model is built from three injected dependencies under the internal tag, while the
     * fragment itself asks for the public tag.
     */
    bind<TeamNewsViewModel>(ViewModelResolution.internal) with provider {
        TeamNewsViewModel(
            instance(),
            instance(),
            instance()
        )
    }

    /**
     * Being a provider, this creates a new adapter on every lookup.
     */
    bind() from provider { TeamNewsListAdapter() }
}), ErrorReceiver {

    companion object {

        private const val TEAM_ID_EXTRA = "TEAM_ID_EXTRA"

        /**
         * Callers must build the fragment's arguments with this, so the team id is stored under
         * the key that onViewCreated reads.
         */
        fun createArguments(teamId: Long) = bundleOf(
            TEAM_ID_EXTRA to teamId
        )
    }

    private val _viewModel: TeamNewsViewModel by instance(ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _adapter: TeamNewsListAdapter by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.competitions__page_competition, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refreshView.initialize()

        _adapter.attachTo(competitionsView)

        // Each swipe on the refresh view sends a refresh command to the news state.
        refreshView
            .refreshes()
            .subscribe { _viewModel.teamNews.send { refresh() } }
            .addTo(subscriptions)

        // When the list is scrolled to where the next page is needed, loadNext is sent.
        competitionsView
            .handleNextPage()
            .subscribe { _viewModel.teamNews.send { loadNext() } }
            .addTo(subscriptions)

        _adapter.eventClicks
            .subscribe { eventId -> _viewModel.navigateToEvent(eventId) }
            .addTo(subscriptions)

        _adapter.eventLinkClicks
            .subscribe { link -> _viewModel.navigateToSite(link) }
            .addTo(subscriptions)

        // notifyRefresh is given the refresh view and the main scheduler. handleListState sends
        // each state to one of the four callbacks, and the content callback drops its third
        // argument.
        _viewModel.teamNews
            .toObservable()
            .notifyRefresh(refreshView, RxSchedulers.main())
            .handleListState(
                ::showStart,
                ::showLoading,
                ::showEmptyState,
                { content, isLoadPage, _ -> showContent(content, isLoadPage) }
            )
            .addTo(subscriptions)

        _errorHandler.handleErrors(_viewModel)
            .addTo(subscriptions)

        // Bundle.getLong gives 0 for a missing key, so this throws only when arguments is null,
        // not when the id was never put in.
        val teamId = arguments?.getLong(TEAM_ID_EXTRA) ?: throw IllegalStateException("Team id is missing")

        // Sent last, once every subscription above is in place.
        _viewModel.teamNews.send { loadIfAwaiting(teamId) }
    }

    private fun showStart() {
        loadingView
            .visibility = View.GONE

        competitionsView
            .visibility = View.GONE

        emptyStateView
            .visibility = View.GONE
    }

    private fun showEmptyState() {
        loadingView
            .visibility = View.GONE

        competitionsView
            .visibility = View.GONE

        emptyStateView
            .visibility = View.VISIBLE
    }

    // Hides emptyStateView, like the other state methods.
    private fun showLoading() {
        loadingView
            .visibility = View.VISIBLE

        competitionsView
            .visibility = View.GONE

        emptyStateView
            .visibility = View.GONE
    }

    // isLoadPage is passed on to the adapter together with the converted items.
    private fun showContent(competitions: ImmutableList<TeamNews>, isLoadPage: Boolean) {
        emptyStateView
            .visibility = View.GONE

        loadingView
            .visibility = View.GONE

        competitionsView
            .visibility = View.VISIBLE

        _adapter.setItems(competitions.toViewModel(), isLoadPage)
    }

    // Gives the error receiver the root view to show errors in.
    override fun errorParentView(): View = containerView
}

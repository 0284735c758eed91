/*
 * Shows one page of team news as a paged list whose state comes from `viewModel.teamNews`.
 * Swipe-to-refresh and scrolling to the next page send `refresh()` and `loadNext()` commands to
 * it. Each rendered list state toggles which of the progress bar, list and empty-state text is
 * visible. The adapter's click streams are routed to the view model's navigation methods. The page
 * type from the fragment arguments is sent as `loadIfAwaiting` only after all subscriptions are
 * added to `subscriptions`.
 */
package ru.norvolin.iac.teamNews.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.rxkotlin.addTo
import kotlinx.collections.immutable.ImmutableList
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.teamNews.binder.model.TeamNewsItem
import ru.norvolin.iac.teamNews.list.TeamNewsListAdapter

/**
 * The view model is bound under the internal tag, but the field below asks for it under the
 * public tag, so the two lookups use different tags.
 */
class TeamNewsPageFragment : BaseFragment({ bind<TeamNewsPageViewModel>(tag = ViewModelResolution.internal) with provider {
        // Each dependency of the view model is resolved from the same Kodein container through
        // `instance()`.
        TeamNewsPageViewModel(
            _getTeamsInteractor = instance(),
            _tabCoordinator = instance(),
            _mainCoordinator = instance()
        )
    }
    /**
     * Because this is a provider binding, every lookup builds a new adapter; the lazy `adapter`
     * field resolves it once per fragment instance.
     */
    bind() from provider { TeamNewsListAdapter() }
}), ErrorReceiver {


    companion object {
        private const val PAGE_TYPE_EXTRA = "PAGE_TYPE_EXTRA"

        /**
         * Callers must set this bundle as the fragment's arguments, because `onViewCreated` reads
         * the same key with `getSerializable` and throws `IllegalStateException` when the value is
         * absent or not a `TeamNewsPageType`.
         */
        fun createArguments(pageType: TeamNewsPageType) = bundleOf(PAGE_TYPE_EXTRA to pageType)
    }

    private val viewModel by instance<TeamNewsPageViewModel>(tag = ViewModelResolution.public)
    // The `BASIC` handler type is bound in `ErrorHandlerModule`; `handleErrors` below pairs it
    // with the view model.
    private val errorHandler by instance<ErrorHandler>(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val adapter by instance<TeamNewsListAdapter>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.teams__team_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).initialize()
        // The adapter is attached to the list before any click or next-page stream is subscribed.
        requireView().findViewById<RecyclerView>(R.id.teamsListView).let { adapter.attachTo(it) }

        // set swipe refresh listener
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).refreshes().subscribe {
            // Each swipe gesture emitted by `refreshes()` becomes one `refresh()` command for the
            // list state holder.
            viewModel.teamNews.send { refresh() }
        }.addTo(subscriptions)

        // set next page handler
        requireView().findViewById<RecyclerView>(R.id.teamsListView).handleNextPage().subscribe {
            // `handleNextPage()` emits when the list needs its next page, and each emission sends
            // one `loadNext()` command.
            viewModel.teamNews.send { loadNext() }
        }.addTo(subscriptions)

        // connect item listeners
        adapter.teamClicks.subscribe { viewModel.navigateToTeam(it) }.addTo(subscriptions)
        // Like team clicks, each click stream forwards its emitted value unchanged to the matching
        // navigation method.
        adapter.eventClicks.subscribe { viewModel.navigateToEvent(it) }.addTo(subscriptions)
        adapter.userClicks.subscribe { viewModel.navigateToUser(it) }.addTo(subscriptions)
        adapter.eventLinkClicks.subscribe { viewModel.navigateToSite(it) }.addTo(subscriptions)

        // render team news list state
        viewModel.teamNews.toObservable().notifyRefresh(requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView), RxSchedulers.main()).handleListState(
            ::showStart,
            ::showLoading,
            ::showEmptyState,
            { content, isLoadingNext, _ ->
                showContent(
                    teams = content,
                    loadPage = isLoadingNext
                )
            }
        ).addTo(subscriptions)

        // The returned subscription joins `subscriptions`, so error handling shares the lifetime
        // of the other view subscriptions.
        errorHandler.handleErrors(viewModel).addTo(subscriptions)

        (arguments?.getSerializable(PAGE_TYPE_EXTRA)
            as? TeamNewsPageType
            ?: throw IllegalStateException("Illegal page type"))
            .also { pageType ->
                viewModel.teamNews.send {
                    // The page type is mapped to the list's news type here, after every observer
                    // above is subscribed.
                    loadIfAwaiting(pageType.toTeamNewsType())
                }
            }
    }

    // The initial state hides all three views, leaving the container empty until loading starts.
    private fun showStart() {
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.teamsListView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.GONE
    }

    // Used when loading finishes with no items: only the text view remains visible.
    private fun showEmptyState() {
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.teamsListView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.VISIBLE
    }

    // While the first load runs, only the progress bar is visible.
    private fun showLoading() {
        requireView().findViewById<RecyclerView>(R.id.teamsListView).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.GONE
    }

    // The `isLoadingNext` flag from the list state reaches the adapter as `loadPage`, together
    // with the current items.
    private fun showContent(teams: ImmutableList<TeamNewsItem>, loadPage: Boolean) {
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.teamsListView).visibility = View.VISIBLE
        adapter.setItems(teams, loadPage)
    }

    // `ErrorReceiver` uses this `FrameLayout` as the parent view for error display.
    override fun errorParentView(): View = requireView().findViewById<FrameLayout>(R.id.containerView)
}

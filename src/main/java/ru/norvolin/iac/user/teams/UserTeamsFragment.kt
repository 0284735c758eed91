/*
 * Shows one user's teams as a paged list that can be refreshed by swiping. The module passed to
 * BaseFragment binds the view model and the list adapter. onViewCreated turns swipe-to-refresh,
 * scrolling to the next page and item clicks into commands for the view model. It renders the view
 * model's list state by switching the loader and list views, then asks for the first load for the
 * user id taken from the fragment arguments. Every Rx subscription goes into the inherited
 * subscriptions container.
 */
package ru.norvolin.iac.user.teams

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.coordinatorlayout.widget.CoordinatorLayout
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
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.domain.entity.UserTeam
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.user.teams.list.UserTeamsListAdapter

class UserTeamsFragment : BaseFragment({
    bind<UserTeamsViewModel>(tag = ViewModelResolution.internal) with provider {
        UserTeamsViewModel(
            instance(),
            instance()
        )
    }

    /**
     * The adapter is bound with a provider, so each lookup would build a new adapter; the fragment
     * looks it up once through its lazy _adapter property.
     */
    bind() from provider {
            UserTeamsListAdapter()
    }
}), ErrorReceiver {

    companion object {
        private const val USER_ID_EXTRA = "USER_ID_EXTRA"

        /**
         * Callers must set this bundle as the fragment arguments: onViewCreated throws if
         * arguments are null, and getLong returns 0 if the key is missing.
         */
        fun makeBundle(userId: Long): Bundle =
            bundleOf(USER_ID_EXTRA to userId)
    }

    private val _viewModel: UserTeamsViewModel by instance(ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _adapter: UserTeamsListAdapter by instance()

    // The status bar colour is set again on every resume, not once, so it is restored whenever the
    // fragment comes back to the foreground.
    override fun onResume() {
        super.onResume()
        changeStatusBarColor(R.color.colorLightStatusBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.profile__details__teams_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeToolbar(
            requireView().findViewById<Toolbar>(R.id.toolbar),
            getString(R.string.profile__details__teams_title)
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView)
            .initialize()

        // Initialize adapter
        _adapter.attachTo(requireView().findViewById<RecyclerView>(R.id.userTeamsList))
        // A click on a team is forwarded unchanged to the view model, which handles navigation.
        _adapter
            .userTeamClick
            .subscribe { _viewModel.navigateToTeam(it) }
            .addTo(subscriptions)

        // Reload data on refresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView)
            .refreshes()
            .subscribe { _viewModel.userTeams.send { refresh() } }
            .addTo(subscriptions)

        // Fetch next page of data
        requireView().findViewById<RecyclerView>(R.id.userTeamsList)
            .handleNextPage()
            .subscribe { _viewModel.userTeams.send { loadNext() } }
            .addTo(subscriptions)

        // notifyRefresh gets the swipe layout and the main scheduler. handleListState then sends
        // each state to one of four renderers. The content lambda drops its third argument and
        // uses only the items and the page-loading flag.
        _viewModel
            .userTeams
            .toObservable()
            .notifyRefresh(requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView), RxSchedulers.main())
            .handleListState(
                ::showStart,
                ::showLoading,
                ::showEmptyState,
                { content, isPageLoading, _ -> showContent(content, isPageLoading) }
            )
            .addTo(subscriptions)

        // Errors from the view model go to the BASIC error handler, which can use errorParentView
        // below.
        _errorHandler
            .handleErrors(_viewModel)
            .addTo(subscriptions)

        // Load data
        val userId = (arguments ?: throw IllegalStateException("Illegal user id"))
            .getLong(USER_ID_EXTRA)
        // This load request is sent only after the refresh, paging, state and error subscriptions
        // are all registered.
        _viewModel.userTeams.send { loadIfAwaiting(userId) }
    }

    // Both showStart and showEmptyState hide the loader and the list. This layout has no separate
    // empty-state view.
    private fun showStart() {
        requireView().findViewById<View>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.userTeamsList).visibility = View.GONE
    }

    private fun showEmptyState() {
        requireView().findViewById<View>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.userTeamsList).visibility = View.GONE
    }

    private fun showLoading() {
        // The central loader appears only when the swipe indicator is not already spinning, so a
        // pull-to-refresh never shows two spinners.
        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing) {
            requireView().findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        }
        requireView().findViewById<RecyclerView>(R.id.userTeamsList).visibility = View.GONE
    }

    private fun showContent(teams: ImmutableList<UserTeam>, isPageLoading: Boolean) {
        requireView().findViewById<View>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.userTeamsList).visibility = View.VISIBLE
        // isPageLoading goes to the adapter along with the items, so the adapter can show that the
        // next page is loading.
        _adapter.setItems(teams, isPageLoading)
    }

    // Uses requireView, so it throws if called while the fragment has no view.
    override fun errorParentView(): View =
        requireView().findViewById<CoordinatorLayout>(R.id.containerView)
}

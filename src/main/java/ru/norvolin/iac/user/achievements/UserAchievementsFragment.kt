/*
 * Loads one user's achievements, for the id in the arguments built by createArguments, and shows
 * them in a swipe-refresh list. The view model's achievements stream carries list states, which
 * handleListState routes to start, loading, empty and content renders. Refresh and scroll-to-end
 * send refresh and loadNext commands back into that same stream, and row clicks become navigation
 * to the achievement's event. Every view is found through requireView on each use, so these
 * methods must only run while the view exists.
 */
package ru.norvolin.iac.user.achievements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.domain.value.Achievement
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.user.achievements.list.UserAchievementsListAdapter

/**
 * All achievements of one user, a page at a time. A tap on one opens its event.
 */
internal class UserAchievementsFragment : BaseFragment({
    /**
     * The provider creates a new view model, with two injected dependencies, on each resolution
     * under the internal tag.
     */
    bind<UserAchievementsViewModel>(tag = ViewModelResolution.internal) with provider {
        UserAchievementsViewModel(
            instance(),
            instance()
        )
    }

    /**
     * The adapter is a provider binding, so each resolution creates a new instance.
     */
    bind() from provider { UserAchievementsListAdapter() }
}), ErrorReceiver {

    companion object {
        /**
         * The same key is written by createArguments and read at the end of onViewCreated.
         */
        private const val USER_ID_EXTRA = "USER_ID_EXTRA"

        fun createArguments(userId: Long): Bundle = bundleOf(USER_ID_EXTRA to userId)
    }

    // The view model is read under the public tag, which differs from the internal tag used when
    // binding it.
    private val _viewModel: UserAchievementsViewModel by instance(ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _adapter: UserAchievementsListAdapter by instance()

    override fun onResume() {
        super.onResume()
        // The light status bar is set again on every resume.
        changeStatusBarColor(R.color.colorLightStatusBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.profile__details__achievements_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeToolbar(
            requireView().findViewById<Toolbar>(R.id.toolbar),
            getString(R.string.profile__details__achievements_title)
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView)
            .initialize()

        _adapter.attachTo(requireView().findViewById<RecyclerView>(R.id.achievementsList))
        // The adapter publishes event ids, which are handed straight to navigation.
        _adapter
            .eventClicks
            .subscribe { _viewModel.navigateToEvent(it) }
            .addTo(subscriptions)

        // A pull-to-refresh reloads the whole list through the stream.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView)
            .refreshes()
            .subscribe { _viewModel.achievements.send { refresh() } }
            .addTo(subscriptions)

        // Scrolling to the end asks for the next page.
        requireView().findViewById<RecyclerView>(R.id.achievementsList)
            .handleNextPage()
            .subscribe { _viewModel.achievements.send { loadNext() } }
            .addTo(subscriptions)

        // notifyRefresh is applied before handleListState, on the main scheduler; the content
        // lambda ignores the third value and passes the page-loading flag on to the adapter.
        _viewModel
            .achievements
            .toObservable()
            .notifyRefresh(requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView), RxSchedulers.main())
            .handleListState(
                ::showStart,
                ::showLoading,
                ::showEmptyState,
                { content, isPageLoading, _ -> showContent(content, isPageLoading) }
            )
            .addTo(subscriptions)

        // handleErrors subscribes the basic handler to the view model's errors.
        _errorHandler
            .handleErrors(_viewModel)
            .addTo(subscriptions)

        // A missing bundle throws, while a bundle without the key makes getLong yield 0, and that
        // id is then requested.
        val userId = (arguments ?: throw IllegalStateException("Illegal user id"))
            .getLong(USER_ID_EXTRA)
        // The load is requested only after every subscription above is in place.
        _viewModel.achievements.send { loadIfAwaiting(userId) }
    }

    private fun showStart() {
        requireView().findViewById<View>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.achievementsList).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.GONE
    }

    private fun showEmptyState() {
        requireView().findViewById<View>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.achievementsList).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.VISIBLE
    }

    private fun showLoading() {
        // While a pull-to-refresh is already showing its spinner, the central loading view stays
        // hidden so that two indicators never appear at once.
        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing) {
            requireView().findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        }
        requireView().findViewById<RecyclerView>(R.id.achievementsList).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.GONE
    }

    private fun showContent(achievements: ImmutableList<Achievement>, isPageLoading: Boolean) {
        requireView().findViewById<View>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.achievementsList).visibility = View.VISIBLE
        // The adapter appends its loading row when isPageLoading is true.
        _adapter.setItems(achievements, isPageLoading)
    }

    // The coordinator layout is handed to error display through ErrorReceiver.
    override fun errorParentView(): View =
        requireView().findViewById<CoordinatorLayout>(R.id.containerView)
}

/*
 * Shows a paged, pull-to-refresh list of one organisation's events, with the organisation id
 * passed in through the arguments bundle that create sets up. onViewCreated connects the swipe
 * refresh, the next-page signal and item clicks to commands sent to the view model's events
 * object. It also renders that object's state stream through the four show methods and passes the
 * view model's errors to the basic error handler. All subscriptions are added to the base class's
 * subscriptions. The first load is requested only after everything is subscribed.
 */
package ru.norvolin.iac.organisation.details.events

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
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import kotlinx.collections.immutable.ImmutableList
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.entity.Event
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.event.list.EventsListAdapter

class EventsFragment : BaseFragment({

    /**
     * The view model is built from two injected dependencies and bound under the internal tag,
     * while the field reads it under the public tag.
     */
    bind<EventsViewModel>(tag = ViewModelResolution.internal) with provider {
        EventsViewModel(
            instance(),
            instance()
        )
    }

    bind() from provider { EventsListAdapter() }
}), ErrorReceiver {

    private val _viewModel: EventsViewModel by instance(tag = ViewModelResolution.public)

    private val _errorHandler: ErrorHandler by instance(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)

    private val _adapter: EventsListAdapter by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.organization__detail__events, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).initialize()

        _adapter.attachTo(requireView().findViewById(R.id.eventsView))

        // Each pull-to-refresh gesture sends a refresh command instead of reloading here directly.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).refreshes()
            .subscribe { _viewModel.events.send { refresh() } }
            .addTo(subscriptions)

        // Each emission of the list's next-page signal asks the view model for the following page.
        requireView().findViewById<RecyclerView>(R.id.eventsView).handleNextPage()
            .subscribe { _viewModel.events.send { loadNext() } }
            .addTo(subscriptions)

        _adapter.eventsClicks.subscribe { _viewModel.navigateToEvent(it.id) }
            .addTo(subscriptions)

        // The state stream stops the refresh spinner through notifyRefresh on the main scheduler.
        // handleListState then picks one renderer per state, and the content branch ignores its
        // third argument.
        _viewModel.events.toObservable()
            .notifyRefresh(requireView().findViewById(R.id.refreshView), RxSchedulers.main())
            .handleListState(
                ::showStart,
                ::showLoading,
                ::showEmptyState,
                { content, isPageLoading, _ -> showContent(content, isPageLoading) }
            )
            .addTo(subscriptions)

        // Only the first error in each two-second window reaches the handler. For example, errors
        // at 0 s, 1 s and 2.5 s produce two messages, for the first and the third.
        _viewModel.errors
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribeBy { _errorHandler.handle(it) }
            .addTo(subscriptions)

        // This throws when the fragment has no arguments bundle, so instances should come from
        // create.
        val organizationId = arguments?.getLong(ORGANIZATION_ID)
            ?: error("Illegal organisation id")
        // This is sent last so the state subscription above already sees the loading states it
        // causes.
        _viewModel.events.send { loadIfAwaiting(organizationId) }
    }

    private fun showStart() {
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.GONE
    }

    private fun showEmptyState() {
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.VISIBLE
    }

    private fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.GONE
    }

    // Both the empty and loading views are hidden, and the adapter receives the page-loading flag
    // with the items.
    private fun showContent(events: ImmutableList<Event>, loadingPage: Boolean) {
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        _adapter.setItems(events, loadingPage)
    }

    companion object {

        private const val ORGANIZATION_ID = "organizationId"

        /**
         * The id is stored under the same key that onViewCreated reads back.
         */
        fun create(organizationId: Long): EventsFragment =
            EventsFragment().apply { arguments = bundleOf(ORGANIZATION_ID to organizationId) }
    }

    // This is the ErrorReceiver view that errors are shown in.
    override fun errorParentView(): View = requireView().findViewById<FrameLayout>(R.id.containerView)

}

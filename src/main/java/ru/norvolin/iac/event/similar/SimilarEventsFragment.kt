/*
 * Shows a paged, pull-to-refresh list of events similar to a parent event whose id comes from the
 * fragment arguments. The block passed to BaseFragment binds a view model and a list adapter for
 * this screen. onViewCreated turns scroll-to-end, swipe refresh and item clicks into view-model
 * calls, then sends the first load. The view model's state stream picks which show method sets the
 * visibility of the progress bar, list and empty text. Its error stream goes to a basic error
 * handler, and every subscription is added to the inherited subscriptions container.
 */
package ru.norvolin.iac.event.similar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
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
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.interaction.GetSimilarEventsInteractor
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.event.list.EventsListAdapter
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class SimilarEventsFragment : BaseFragment({
    // Screen-scoped bindings for the view model and the list adapter
    bind<SimilarEventsViewModel>(ViewModelResolution.internal)
        .with(provider {
            // Each run of this provider builds a new view model from the interactor and navigator
            // found in the surrounding container.
            val interactor: GetSimilarEventsInteractor = instance()
            val navigator: TabCoordinator = instance()

            SimilarEventsViewModel(interactor, navigator)
        })

    /**
     * A provider binding builds a new adapter on each lookup; the fragment looks it up only
     * through its delegated field.
     */
    bind().from(provider { EventsListAdapter() })
}), ErrorReceiver {
    companion object {
        private const val EXTRA_PARENT_EVENT_ID = "EXTRA_PARENT_EVENT_ID"

        /**
         * The fragment must be created with a bundle from this method, because onViewCreated reads
         * the id under the same key and throws if arguments are missing.
         */
        fun createArguments(parentEventId: Long) = bundleOf(
            EXTRA_PARENT_EVENT_ID to parentEventId
        )
    }

    private val _viewModel: SimilarEventsViewModel by instance(ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _adapter: EventsListAdapter by instance()

    // The error handler uses the coordinator layout with this id as the parent view for the errors
    // it shows.
    override fun errorParentView(): View = requireView().findViewById<CoordinatorLayout>(R.id.containerView)

    override fun onResume() {
        super.onResume()

        // activity is null when the fragment is detached, so the status bar is recoloured only
        // while attached, on every resume.
        activity?.let {
            it.window.statusBarColor = ContextCompat.getColor(it, R.color.colorPrimaryDark)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.events__similar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeToolbar(
            requireView().findViewById<Toolbar>(R.id.toolbar),
            getString(R.string.events_similar_title)
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).initialize()

        _adapter.attachTo(requireView().findViewById(R.id.similarEventsList))

        // Each next-page signal from the list becomes a loadNext call on the view model.
        requireView().findViewById<RecyclerView>(R.id.similarEventsList).handleNextPage()
            .subscribe {
                _viewModel.events.send { loadNext() }
            }
            .addTo(subscriptions)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).refreshes()
            .subscribe {
                // A swipe gesture sends refresh; notifyRefresh below keeps the spinner state in
                // step with the view model.
                _viewModel.events.send { refresh() }
            }
            .addTo(subscriptions)

        _adapter.eventsClicks
            .subscribe {
                _viewModel.navigateToEvent(it.id)
            }
            .addTo(subscriptions)

        // The id is read after the inputs are wired and before the first load is sent.
        val parentEventId = arguments?.getLong(EXTRA_PARENT_EVENT_ID)
            ?: error("Illegal parent event id")

        // Sent on every view creation, with the parent id wrapped as the data state and Unit as
        // the second argument.
        _viewModel.events.send {
            loadIfAwaiting(SimilarEventsDataState.ParentEventId(parentEventId), Unit)
        }

        // State changes reach the refresh layout on the main scheduler and are then sent to one of
        // the four show callbacks; the third content value is ignored.
        _viewModel.events.toObservable()
            .notifyRefresh(
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView),
                RxSchedulers.main()
            )
            .handleListState(
                ::showStart,
                ::showLoading,
                ::showEmpty,
                { content, pageLoading, _ -> showContent(content, pageLoading) }
            )
            .addTo(subscriptions)

        // Every error emitted by the view model goes to the basic error handler.
        _viewModel.errors.subscribeBy { _errorHandler.handle(it) }.addTo(subscriptions)
    }

    // Hides all three views, so the screen is blank until a later state arrives.
    private fun showStart() {
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.similarEventsList).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.GONE
    }

    private fun showEmpty() {
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.similarEventsList).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.VISIBLE
    }

    // Shows the loading bar and hides the list and empty text.
    private fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.similarEventsList).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.GONE
    }

    // The teams parameter holds events; pageLoading is passed to the adapter together with the
    // items.
    private fun showContent(teams: ImmutableList<Event>, pageLoading: Boolean) {
        requireView().findViewById<TextView>(R.id.emptyStateView).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.similarEventsList).visibility = View.VISIBLE
        _adapter.setItems(teams, pageLoading)
    }
}

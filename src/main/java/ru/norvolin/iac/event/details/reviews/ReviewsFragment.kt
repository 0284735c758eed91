/*
 * Shows the reviews for one event by combining two view-model streams into one adapter: the event
 * detail and a paged list of organization rates. The event id arrives in the arguments built by
 * create and is sent as loadIfAwaiting to both streams. Pull-to-refresh and scrolling to the end
 * send refresh and loadNext to the rates stream only. Each stream's latest data is cached in a
 * field, and showContent draws the list only once both fields hold data. View-model errors go to
 * the basic error handler.
 */
package ru.norvolin.iac.event.details.reviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.event__reviews.*
import kotlinx.collections.immutable.ImmutableList
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.LoadDataStage
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.entity.EventDetail
import ru.norvolin.iac.core.domain.entity.OrganizationRate
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.rate.event.list.RateEventListAdapter

/**
 * The reviews of one event: the event header with its rating, then the rates page by page.
 */
class ReviewsFragment : BaseFragment({ _ ->
    bind<ReviewsViewModel>(ViewModelResolution.internal) with provider {
        // The provider builds a new view model on each resolution, with two injected dependencies.
        ReviewsViewModel(instance(), instance())
    }
    /**
     * The adapter is a provider binding, so each resolution creates a new RateEventListAdapter.
     */
    bind() from provider { RateEventListAdapter() }
}),
    ErrorReceiver {

    private val _viewModel by instance<ReviewsViewModel>(
        ViewModelResolution.public
    )
    // The BASIC tag picks which ErrorHandler variant this screen gets.
    private val _errorHandler by instance<ErrorHandler>(
        ErrorHandlerModule.ErrorHandlerType.BASIC
    )
    private val _adapter by instance<RateEventListAdapter>()

    // Both fields stay null until their stream delivers data, and showContent depends on that.
    private var _eventDetail: EventDetail? = null
    private var _rateItems: ImmutableList<OrganizationRate>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.event__reviews, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeToolbar(toolbar, getString(R.string.events_reviews_title))
        refreshView.initialize()

        _adapter.attachTo(ratesView)

        // A refresh reloads only the rates, so the event header keeps the last detail it loaded.
        refreshView.refreshes()
            .subscribe { _viewModel.rates.send { refresh() } }
            .addTo(subscriptions)

        ratesView.handleNextPage()
            .subscribe { _viewModel.rates.send { loadNext() } }
            .addTo(subscriptions)

        // notifyRefresh gets the refresh view and the main scheduler, and handleListState then
        // sends each state to one of the four callbacks.
        _viewModel.rates
            .toObservable()
            .notifyRefresh(refreshView, RxSchedulers.main())
            .handleListState(::showStart,
                ::showLoading,
                ::showEmpty,
                { list, isFetchNextPage, _ ->
                    this._rateItems = list
                    // The list is stored before the call so that the guard in showContent can see
                    // it, and nothing is drawn until the event detail has arrived as well.
                    showContent(isFetchNextPage)
                })
            .addTo(subscriptions)

        _viewModel.eventData
            .toObservable()
            .notifyRefresh(refreshView, RxSchedulers.main())
            .subscribeBy(onNext = { state ->
                // Only the completed stage updates the screen.
                if (state.stage == LoadDataStage.completed) {
                    _eventDetail = state.loadedData
                    // false is passed because this stream has no paging flag. For example, if the
                    // rates arrived with a page still loading and the detail completes afterwards,
                    // this call redraws without the loading flag until the rates stream emits
                    // again.
                    showContent(false)
                }
            })
            .addTo(subscriptions)

        // Only the first error in each two-second window is shown.
        _viewModel.errors
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribeBy(onNext = { _errorHandler.handle(it) })
            .addTo(subscriptions)

        // Arguments exist only when built through create().
        val eventId = (arguments ?: throw IllegalStateException("Illegal event id"))
            .getLong(EXTRA_EVENT_ID)
        // Load requests are sent after every subscription above is in place.
        _viewModel.rates.send { loadIfAwaiting(eventId) }
        // The order of these two loads does not affect rendering, because showContent waits for
        // both fields.
        _viewModel.eventData.send { loadIfAwaiting(eventId) }
    }

    // In the start state all three views are hidden, and none of them appears until loading begins
    // or data arrives.
    private fun showStart() {
        loadingView.isGone = true
        emptyStateView.isGone = true
        ratesView.isGone = true
    }

    private fun showEmpty() {
        loadingView.isGone = true
        emptyStateView.isVisible = true
        ratesView.isGone = true
    }

    // The list is hidden while loading, so a full reload replaces the rows with the spinner.
    private fun showLoading() {
        ratesView.isGone = true
        emptyStateView.isGone = true
        loadingView.isVisible = true
    }

    // Both the rates stream and the event stream call this, so it renders only after both have
    // delivered data.
    private fun showContent(isFetchNextPage: Boolean) {
        // Example: if the rates arrive first, _eventDetail is still null and this returns; when
        // the event later completes, both fields are set and the list is drawn.
        val ratesItems = _rateItems ?: return
        val eventDetail = _eventDetail ?: return

        emptyStateView.isGone = true
        loadingView.isGone = true
        ratesView.isVisible = true

        // The header data, the rates and the paging flag go to the adapter in one call.
        _adapter.setItems(eventDetail, ratesItems, isFetchNextPage)
    }

    // Supplies the layout's root container to error display through ErrorReceiver.
    override fun errorParentView(): View = containerView

    companion object {
        /**
         * The same key is written by create and read in onViewCreated, where a missing bundle
         * throws.
         */
        private const val EXTRA_EVENT_ID = "extra_event_id"

        /**
         * Builds the arguments that carry the event id to onViewCreated.
         */
        fun create(eventId: Long) = bundleOf(EXTRA_EVENT_ID to eventId)
    }
}

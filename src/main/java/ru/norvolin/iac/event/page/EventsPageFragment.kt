/*
 * Shows one page of events in a swipe-to-refresh list, where the serializable page type in the
 * fragment arguments picks which events to load. The fragment's own DI module supplies the view
 * model and the list adapter. onViewCreated feeds three inputs into the view model's event
 * channel: the initial load, pull-to-refresh and reaching the next page. It then renders the view
 * model's list state by switching between the loading, empty and list views. Every subscription
 * goes into the base fragment's subscriptions container, and instances should come from create so
 * the page type argument is present.
 */
package ru.norvolin.iac.event.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes

import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.events__page.*
import kotlinx.collections.immutable.ImmutableList

import org.jetbrains.anko.AnkoLogger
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
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.event.list.EventsListAdapter

class EventsPageFragment :
        BaseFragment({
            /**
             * Bound under the internal tag, while the field below asks for the public tag, so
             * changing either tag affects how the view model is found.
             */
            bind<EventsPageViewModel>(tag = ViewModelResolution.internal) with provider {
                EventsPageViewModel(
                    instance(),
                    instance()
                )
            }
            bind() from provider {
                EventsListAdapter()
            }
        }), ErrorReceiver, AnkoLogger {
    private val _viewModel: EventsPageViewModel by instance(tag = ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _adapter: EventsListAdapter by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.events__page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _adapter.attachTo(eventsView)
        refreshView.initialize()
        // A missing argument gives null and ends in IllegalStateException, while a value of
        // another type fails on the cast; only create puts the right value here.
        val pageType = (arguments?.getSerializable(EXTRA_PAGE_TYPE) as EventsPageType?)
            ?: throw IllegalStateException("Illegal page type")
        // Runs on every view creation, turning the page type into an event type for the view
        // model.
        _viewModel.events.send {
            loadIfAwaiting(pageType.toEventType())
        }
        refreshView
            .refreshes()
            .subscribe { _viewModel.events.send { refresh() } }
            .addTo(subscriptions)

        eventsView
            .handleNextPage()
            .subscribe {
                _viewModel.events.send {
                    loadNext()
                }
            }.addTo(subscriptions)

        _adapter
            .eventsClicks
            .subscribe {
                _viewModel.navigateToEventDetails(it.id)
            }.addTo(subscriptions)

        // The refresh indicator follows this state stream on the main scheduler, and each state
        // then goes to one of four renderers; the third content argument is ignored.
        _viewModel
            .events
            .toObservable()
            .notifyRefresh(refreshView, RxSchedulers.main())
            .handleListState(::showStart, ::showLoading, ::showEmpty, { content, isNextPage, _ ->
                showContent(content, isNextPage)
            })
            .addTo(subscriptions)

        _errorHandler
            .handleErrors(_viewModel)
            .addTo(subscriptions)
    }

    // Errors passed through the ErrorReceiver are shown against containerView.
    override fun errorParentView(): View = containerView

    // Each show method sets all three views, so the result never depends on the state shown
    // before; isNextPage tells the adapter whether this list continues the earlier pages.
    private fun showContent(eventList: ImmutableList<Event>, isNextPage: Boolean) {
        loadingView.visibility = View.GONE
        eventsView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        _adapter.setItems(eventList, isNextPage)
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        eventsView.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    private fun showEmpty() {
        loadingView.visibility = View.GONE
        eventsView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    // The state before any load hides all three views.
    private fun showStart() {
        loadingView.visibility = View.GONE
        eventsView.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    companion object {
        private const val EXTRA_PAGE_TYPE: String = "extra_page_type"

        /**
         * Stores the page type under EXTRA_PAGE_TYPE, which onViewCreated reads back and requires.
         */
        fun create(pageType: EventsPageType): EventsPageFragment {
            val fragment = EventsPageFragment()
            val arguments = Bundle()
            arguments.putSerializable(EXTRA_PAGE_TYPE, pageType)
            fragment.arguments = arguments
            return fragment
        }
    }
}

/*
 * Searches events of one type. Typed text is debounced into query changes on the view model, and
 * its paged events stream drives the start, loading, empty and content states while also redrawing
 * the title, hint and filter tint from the current filter. Scrolling to the end loads the next
 * page and dragging the list hides the keyboard. Row clicks, the filter icon and the home icon
 * each navigate away. When a first page arrives, the list scrolls to the top and then
 * handleFirstPage is sent to the stream.
 */
package ru.norvolin.iac.event.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.jakewharton.rxbinding3.appcompat.queryTextChanges
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.events__search.*
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.view.hideKeyboard
import ru.norvolin.iac.common.extensions.view.showKeyboard
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.domain.entity.Event
import ru.norvolin.iac.core.domain.value.EventFilter
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.dragged
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.handleFirstPage
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.event.list.EventsListAdapter
import ru.norvolin.iac.filter.FilterResources
import java.util.concurrent.TimeUnit
import kotlinx.collections.immutable.ImmutableList

/**
 * Each resolution provides a new view model with four injected dependencies and a new list
 * adapter. As an ErrorReceiver, the fragment has errors shown inside containerView.
 */
class EventsSearchFragment :
	BaseFragment({
		bind<EventsSearchViewModel>(tag = ViewModelResolution.internal) with provider {
			EventsSearchViewModel(instance(), instance(), instance(), instance())
		}

		bind() from provider { EventsListAdapter() }
	}), ErrorReceiver {
	private val _viewModel by instance<EventsSearchViewModel>(tag = ViewModelResolution.public)
	private val _adapter by instance<EventsListAdapter>()
	private val _errorHandler by instance<ErrorHandler>(ErrorHandlerModule.ErrorHandlerType.BASIC)

	override fun onResume() {
		super.onResume()
		// The light status bar is set on every resume, and EventsFragment puts back the dark
		// colour in its own onResume.
		changeStatusBarColor(R.color.colorLightStatusBar)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
		inflater.inflate(R.layout.events__search, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		_adapter.attachTo(eventsView)
		// Dragging the list closes the keyboard opened for the search field.
		eventsView.dragged().subscribe {
			searchValueView.hideKeyboard(requireContext())
		}.addTo(subscriptions)

		// Only text that stays unchanged for 500 ms is sent as the query.
		searchValueView.queryTextChanges()
			.distinctUntilChanged()
			.debounce(500, TimeUnit.MILLISECONDS)
			.subscribe {
				// The current text is also emitted at subscribe time, so an initial query is sent
				// 500 ms after setup. distinctUntilChanged runs before debounce and drops only
				// consecutive identical raw changes, so typing "ab" and then deleting back to "a"
				// still sends "a".
				_viewModel.changeSearchQuery(it.toString())
			}.addTo(subscriptions)

		eventsView.handleNextPage().subscribe {
			// Reaching the end of the list asks the same events stream for its next page.
			_viewModel.events.send { loadNext() }
		}.addTo(subscriptions)

		searchHomeView.clicks().subscribe {
			// The home icon behaves like the back button, and nothing happens once the activity is
			// gone.
			activity?.onBackPressed()
		}.addTo(subscriptions)

		searchFilterView.clicks().subscribe {
			// A click does nothing while the filter has no type.
			_viewModel.events.currentValue.optionalParams.type?.let {
				// The title is derived from the type held in the stream's current value at the
				// moment of the click.
				_viewModel.navigateToFilter(FilterResources.getTitle(requireContext(), it))
			}
		}.addTo(subscriptions)

		_adapter
			.eventsClicks
			.subscribe {
				// Only the clicked event's id is passed on to navigation.
				_viewModel.navigateToEvent(it.id)
			}.addTo(subscriptions)

		// isNextPage == false becomes scrollToTop, so only a result whose flag is exactly false
		// scrolls to the top, while next-page results keep the scroll position. The trailing
		// lambda redraws the header from the state's optional params.
		_viewModel
			.events
			.toObservable()
			.handleListState(
				::showStart,
				::showLoading,
				::showEmptyState,
				{ content, isLoading, isNextPage -> showContent(content, isLoading, isNextPage == false) }
			) { invalidateViews(it.optionalParams) }
			.addTo(subscriptions)

		// handleErrors subscribes the handler to the view model's errors, and the subscription is
		// disposed together with the others.
		_errorHandler.handleErrors(_viewModel).addTo(subscriptions)
	}

	private fun invalidateViews(filter: EventFilter) {
		filter.type?.let {
			// The when covers all three Event.Type values with no else branch, and a null type
			// leaves the title text as it is.
			titleView.text = when (it) {
				Event.Type.EVENT -> getString(R.string.events_tab_events)
				Event.Type.PROJECT -> getString(R.string.events_tab_projects)
				Event.Type.COMPETITION -> getString(R.string.events_tab_contests)
			}
		}
		searchValueView.queryHint = getString(R.string.events_hint)

		// The filter icon turns accent-coloured whenever any filter beyond the defaults is set.
		setFilterSelected(selected = !filter.isFiltersEmpty())
	}

	private fun showStart() {
		contentView.visibility = View.GONE
		loadingView.visibility = View.GONE
		emptyStateView.visibility = View.GONE

		// The keyboard opens only when the argument is explicitly true.
		if (arguments?.getBoolean(SHOW_KEYBOARD_EXTRA) == true) {
			searchValueView.showKeyboard(requireContext())
		}
	}

	private fun showLoading() {
		contentView.visibility = View.GONE
		loadingView.visibility = View.VISIBLE
		emptyStateView.visibility = View.GONE
	}

	private fun showEmptyState() {
		contentView.visibility = View.GONE
		loadingView.visibility = View.GONE
		emptyStateView.visibility = View.VISIBLE
	}

	private fun showContent(events: ImmutableList<Event>, isLoading: Boolean, scrollToTop: Boolean) {
		contentView.visibility = View.VISIBLE
		loadingView.visibility = View.GONE
		emptyStateView.visibility = View.GONE

		// Scrolling to the top and handleFirstPage run once the adapter has applied a first page.
		_adapter.setItems(events, isLoading) {
			if (scrollToTop) {
				// With no layout manager the scroll is skipped, but handleFirstPage still runs.
				eventsView.layoutManager?.scrollToPosition(0)
				_viewModel.events.handleFirstPage()
			}
		}
	}

	private fun setFilterSelected(selected: Boolean) {
		// context is null after detach, and the tint then stays unchanged.
		context?.run {
			searchFilterView.imageTintList = ContextCompat
				.getColorStateList(this, if (selected) R.color.colorAccent else R.color.colorIcon)
		}
	}

	override fun errorParentView(): View = containerView

	companion object {
		private const val SHOW_KEYBOARD_EXTRA = "SHOW_KEYBOARD_EXTRA"

		/**
		 * Builds the flag that showStart reads to decide whether to open the keyboard.
		 */
		fun createArguments(showKeyboard: Boolean) = bundleOf(SHOW_KEYBOARD_EXTRA to showKeyboard)
	}
}

/*
 * Runs a vacancy search screen. Typed queries are debounced and passed to the view model, and
 * reaching the end of the list asks it for the next page. Its vacancy list state is drawn as one
 * of four views: start, loading, empty or content. The Kodein module passed to BaseFragment binds
 * the view model and list adapter, which the fields below resolve. Every Rx subscription made in
 * onViewCreated is added to subscriptions, and filter or vacancy clicks are forwarded to the view
 * model's navigation methods.
 */
package ru.norvolin.iac.vacancy.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.jakewharton.rxbinding3.appcompat.queryTextChanges
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.career__search.*
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.view.hideKeyboard
import ru.norvolin.iac.common.extensions.view.showKeyboard
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.domain.value.VacancyFilter
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.dragged
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.handleFirstPage
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.filter.FilterResources
import ru.norvolin.iac.vacancy.list.VacanciesListAdapter
import java.util.concurrent.TimeUnit
import kotlinx.collections.immutable.ImmutableList

class VacanciesSearchFragment :
	BaseFragment({
		/**
		 * Registered under the internal tag, while the field below asks for the public one.
		 */
		bind<VacanciesSearchViewModel>(tag = ViewModelResolution.internal) with provider {
			VacanciesSearchViewModel(instance(), instance(), instance())
		}

		bind() from provider { VacanciesListAdapter() }
	}), ErrorReceiver {
	private val _viewModel by instance<VacanciesSearchViewModel>(tag = ViewModelResolution.public)
	private val _adapter by instance<VacanciesListAdapter>()
	private val _errorHandler by instance<ErrorHandler>(ErrorHandlerModule.ErrorHandlerType.BASIC)

	//	------------- [ LIFECYCLE ] ------------- //

	override fun onResume() {
		super.onResume()
		changeStatusBarColor(R.color.colorLightStatusBar)
	}

	//	------------- [ VIEW MANAGER ] ------------- //

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
		inflater.inflate(R.layout.career__search, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		_adapter.attachTo(vacanciesView)
		// Dragging the result list hides the keyboard.
		vacanciesView.dragged().subscribe {
			searchValueView.hideKeyboard(requireContext())
		}.addTo(subscriptions)

		// Equal consecutive texts are dropped first, and debounce then waits for 500 ms without
		// typing, so quickly typing "java" sends only one changeQuery call with the final text.
		searchValueView.queryTextChanges()
			.distinctUntilChanged()
			.debounce(500, TimeUnit.MILLISECONDS)
			.subscribe {
				_viewModel.changeQuery(it.toString())
			}.addTo(subscriptions)

		vacanciesView.handleNextPage().subscribe {
			// Pagination goes through the same vacancies state that is rendered below, so the page
			// that loads updates the content view.
			_viewModel.vacancies.send { loadNext() }
		}.addTo(subscriptions)

		searchHomeView.clicks().subscribe {
			activity?.onBackPressed()
		}.addTo(subscriptions)

		searchFilterView.clicks().subscribe {
			// When the current filter has no type, the click does nothing.
			_viewModel.vacancies.currentValue.optionalParams.type?.let {
				_viewModel.navigateToFilters(FilterResources.getTitle(requireContext(), it))
			}
		}.addTo(subscriptions)

		_adapter
			.vacanciesClicks
			.subscribe {
				_viewModel.navigateToVacancy(it.id)
			}.addTo(subscriptions)

		_viewModel
			.vacancies
			.toObservable()
			.handleListState(
				::showStart,
				::showLoading,
				::showEmptyState,
				{ content, isLoading, isNextPage -> showContent(content, isLoading, isNextPage == false) }
			) { invalidateViews(it.optionalParams) }
			.addTo(subscriptions)

		_errorHandler.handleErrors(_viewModel).addTo(subscriptions)
	}

	private fun invalidateViews(filter: VacancyFilter) {
		filter.type?.let {
			// The when expressions must cover every Vacancy.Type, so adding a type will not
			// compile until both branches are extended.
			titleView.text = when (it) {
				Vacancy.Type.ALL -> getString(R.string.vacancies__search_results_for_vacancies)
				Vacancy.Type.PRACTICE -> getString(R.string.vacancies__search_results_for_practice)
				Vacancy.Type.TRAINING -> getString(R.string.vacancies__search_results_for_training)
			}
			searchValueView.queryHint = when (it) {
				Vacancy.Type.ALL -> getString(R.string.vacancies_hint)
				Vacancy.Type.PRACTICE -> getString(R.string.vacancies_practice_hint)
				Vacancy.Type.TRAINING -> getString(R.string.vacancies_training_hint)
			}
		}

		// The filter icon is tinted as selected whenever any filter is set.
		setFilterSelected(selected = !filter.isFiltersEmpty())
	}

	private fun showStart() {
		contentView.visibility = View.GONE
		loadingView.visibility = View.GONE
		emptyStateView.visibility = View.GONE

		// The keyboard opens only for an explicit true flag; missing arguments give null and a
		// missing key gives false, so both skip it.
		arguments?.getBoolean(SHOW_KEYBOARD_EXTRA)?.takeIf { it }?.let {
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

	private fun showContent(vacancies: ImmutableList<Vacancy>, isLoading: Boolean, scrollToTop: Boolean) {
		contentView.visibility = View.VISIBLE
		loadingView.visibility = View.GONE
		emptyStateView.visibility = View.GONE

		// The scroll to position 0 and handleFirstPage run inside the callback given to setItems,
		// and only for a first page.
		_adapter.setItems(vacancies, isLoading) {
			if (scrollToTop) {
				vacanciesView.layoutManager?.scrollToPosition(0)
				_viewModel.vacancies.handleFirstPage()
			}
		}
	}

	//	------------- [ STATES ] ------------- //

	private fun setFilterSelected(selected: Boolean) {
		// run is skipped when the fragment has no context, leaving the tint unchanged.
		context?.run {
			searchFilterView.imageTintList = ContextCompat
				.getColorStateList(this, if (selected) R.color.colorAccent else R.color.colorIcon)
		}
	}

	//	------------- [ ERROR RECEIVER ] ----------- //

	override fun errorParentView(): View = containerView

	//	------------- [ COMPANION ] ------------- //

	companion object {
		private const val SHOW_KEYBOARD_EXTRA = "SHOW_KEYBOARD_EXTRA"

		/**
		 * Builds the arguments bundle whose flag showStart reads.
		 */
		fun createArguments(showKeyboard: Boolean) = bundleOf(SHOW_KEYBOARD_EXTRA to showKeyboard)
	}
}

/*
 * Shows one organisation's vacancies as a paged list and turns user actions into commands for
 * VacanciesViewModel. The view model's vacancies state is drawn as one of four layouts: start,
 * loading, empty or content. Each layout decides which of loadingView, emptyStateView and
 * vacanciesView is visible. Pull-to-refresh, reaching the next page and item clicks each send a
 * command to the view model. Errors go to the basic ErrorHandler, and every subscription is added
 * to the fragment's shared subscriptions container.
 */
package ru.norvolin.iac.organisation.details.vacancies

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

import kotlinx.android.synthetic.main.organisation__vacancies.*
import kotlinx.collections.immutable.ImmutableList

import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.vacancy.list.VacanciesListAdapter

class VacanciesFragment : BaseFragment(
	{
		bind<VacanciesViewModel>(tag = ViewModelResolution.internal) with provider {
			VacanciesViewModel(instance(), instance())
		}
		bind() from provider { VacanciesListAdapter() }
	}
), ErrorReceiver {

	companion object {
		/**
		 * Factory that stores the organisation id in arguments; onViewCreated reads it back and
		 * throws if the arguments bundle is missing.
		 */
		fun create(organisationId: Long): VacanciesFragment =
			VacanciesFragment().apply {
				arguments = bundleOf(
					EXTRA_ORGANISATION_ID to organisationId
				)
			}

		private const val EXTRA_ORGANISATION_ID = "extra_organisation_id"
	}

	private val _viewModel by instance<VacanciesViewModel>(tag = ViewModelResolution.public)
	private val _errorHandler by instance<ErrorHandler>(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)
	private val _adapter by instance<VacanciesListAdapter>()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
		inflater.inflate(R.layout.organisation__vacancies, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		refreshView.initialize()

		_adapter.attachTo(vacanciesView)

		// Each pull-to-refresh gesture sends a refresh command.
		refreshView
			.refreshes()
			.subscribe {
				_viewModel.vacancies.send { refresh() }
			}
			.addTo(subscriptions)

		// Reaching the end of the list asks the view model for the next page.
		vacanciesView
			.handleNextPage()
			.subscribe {
				_viewModel.vacancies.send { loadNext() }
			}
			.addTo(subscriptions)

		_adapter
			.vacanciesClicks
			.subscribe {
				_viewModel.navigateToVacancy(it.id)
			}
			.addTo(subscriptions)

		// The content callback ignores the third state value and passes the items and the loadPage
		// flag to showContent.
		_viewModel
			.vacancies
			.toObservable()
			.notifyRefresh(refreshView, RxSchedulers.main())
			.handleListState(
				::showStart,
				::showLoading,
				::showEmpty,
				{ content, loadPage, _ -> showContent(content, loadPage) }
			)
			.addTo(subscriptions)

		// Only the first error in each two-second window is shown, so errors at 0s, 0.5s, 1.9s and
		// 2.1s are handled at 0s and 2.1s.
		_viewModel
			.errors
			.throttleFirst(2, TimeUnit.SECONDS)
			.subscribeBy(
				onNext = {
					_errorHandler.handle(it)
				}
			)
			.addTo(subscriptions)

		val organisationId = arguments?.getLong(EXTRA_ORGANISATION_ID)
			?: throw IllegalStateException("Illegal organisation id")

		// This is sent only after every subscription above is in place, so the rendering chain is
		// already listening when loading starts.
		_viewModel.vacancies.send { loadIfAwaiting(organisationId) }
	}

	// In the start state, before anything has loaded, all three views are hidden.
	private fun showStart() {
		loadingView.isGone = true
		emptyStateView.isGone = true
		vacanciesView.isGone = true
	}

	private fun showEmpty() {
		loadingView.isGone = true
		emptyStateView.isVisible = true
		vacanciesView.isGone = true
	}

	private fun showLoading() {
		vacanciesView.isGone = true
		emptyStateView.isGone = true
		loadingView.isVisible = true
	}

	private fun showContent(vacancies: ImmutableList<Vacancy>, loadPage: Boolean) {
		emptyStateView.isGone = true
		loadingView.isGone = true
		vacanciesView.isVisible = true
		// The adapter receives loadPage along with the items.
		_adapter.setItems(vacancies, loadPage)
	}

	override fun errorParentView(): View = containerView
}

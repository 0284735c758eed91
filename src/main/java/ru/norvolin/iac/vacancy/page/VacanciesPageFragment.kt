/*
 * Shows one tab of vacancies, filtered by a page type read from the fragment arguments. The DI
 * block supplies a view model and list adapter for this screen. onViewCreated links swipe-refresh,
 * next-page scrolling and item clicks to the view model's vacancies state, then draws each state
 * with four show methods that switch the loading, list and empty views. View model errors are
 * throttled and passed to a basic error handler. Build instances through create, or onViewCreated
 * throws.
 */
package ru.norvolin.iac.vacancy.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.career_page.view.*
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

class VacanciesPageFragment : BaseFragment({
    // Screen-scoped bindings
    bind<VacanciesPageViewModel>(ViewModelResolution.`internal`) with provider {
        VacanciesPageViewModel(
            instance(),
            instance()
        )
    }

    /**
     * Provider binding makes a new adapter per resolution; the delegated field below resolves it
     * once, on first access.
     */
    bind() from provider { VacanciesListAdapter() }
}), ErrorReceiver {
    private val _viewModel: VacanciesPageViewModel by instance(ViewModelResolution.`public`)

    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC)

    private val _adapter: VacanciesListAdapter by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.career_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fails when arguments are missing or hold another type, as happens if the fragment was
        // built without create.
        val pageType: VacanciesPageType = (arguments?.getSerializable(EXTRA_PAGE_TYPE) as? VacanciesPageType)
            ?: throw IllegalStateException("Illegal page type")

        requireView().refreshView.initialize()

        _adapter.attachTo(requireView().careerView)

        // The empty-state text is set here once per view creation; the show methods only change
        // its visibility later.
        when (pageType) {
            VacanciesPageType.ALL -> requireView().emptyStateView.text = getString(R.string.vacancies__vacancy_empty_state)
            VacanciesPageType.PRACTICE -> requireView().emptyStateView.text = getString(R.string.vacancies__practice_empty_state)
            VacanciesPageType.TRAINING -> requireView().emptyStateView.text = getString(R.string.vacancies__training_empty_state)
        }

        // Each swipe asks for a full refresh; every subscription goes into the shared
        // subscriptions container from BaseFragment.
        requireView().refreshView
            .refreshes()
            .subscribe { _ -> _viewModel.vacancies.send { refresh() } }
            .addTo(subscriptions)

        requireView().careerView
            .handleNextPage()
            .subscribe { _viewModel.vacancies.send { loadNext() } }
            .addTo(subscriptions)

        _adapter.vacanciesClicks
            .subscribeBy(
                onNext = { _viewModel.navigateToVacancy(it.id) }
            )
            .addTo(subscriptions)

        // notifyRefresh updates the refresh indicator on the main scheduler before each state is
        // sent to one of the four renderers; the content lambda ignores its third argument.
        _viewModel.vacancies
            .toObservable()
            .notifyRefresh(requireView().refreshView, RxSchedulers.main())
            .handleListState(
                ::showStart,
                ::showLoading,
                ::showEmptyState,
                { content, isPageLoading, _ -> showContent(content, isPageLoading) }
            )
            .addTo(subscriptions)

        // Only the first error in each two-second window reaches the handler: errors at 0 s, 1 s
        // and 2.5 s give handled calls at 0 s and 2.5 s.
        _viewModel.errors
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribeBy(onNext = { _errorHandler.handle(it) })
            .addTo(subscriptions)

        // Sent after all subscriptions exist, so states produced by this load reach the renderers
        // above.
        _viewModel.vacancies.send { loadIfAwaiting(pageType.toVacancyType()) }
    }

    // All three views are hidden, so the page stays blank until another state arrives.
    private fun showStart() {
        requireView().loadingView.visibility = View.GONE
        requireView().careerView.visibility = View.GONE
        requireView().emptyStateView.visibility = View.GONE
    }

    private fun showEmptyState() {
        requireView().loadingView.visibility = View.GONE
        requireView().careerView.visibility = View.GONE
        requireView().emptyStateView.visibility = View.VISIBLE
    }

    private fun showLoading() {
        requireView().loadingView.visibility = View.VISIBLE
        requireView().careerView.visibility = View.GONE
        requireView().emptyStateView.visibility = View.GONE
    }

    private fun showContent(vacancies: ImmutableList<Vacancy>, isPageLoading: Boolean) {
        requireView().emptyStateView.visibility = View.GONE
        requireView().loadingView.visibility = View.GONE
        requireView().careerView.visibility = View.VISIBLE

        // The page-loading flag goes to the adapter together with the items.
        _adapter.setItems(vacancies, isPageLoading)
    }

    // Errors shown by the handler attach to containerView.
    override fun errorParentView(): View = requireView().containerView

    companion object {
        private const val EXTRA_PAGE_TYPE = "extra_page_type"

        /**
         * Stores the enum as a Serializable under EXTRA_PAGE_TYPE, which is what getSerializable
         * reads back in onViewCreated.
         */
        fun create(pageType: VacanciesPageType) = VacanciesPageFragment().also { fragment ->
            fragment.arguments = bundleOf(
                EXTRA_PAGE_TYPE to pageType
            )
        }
    }
}

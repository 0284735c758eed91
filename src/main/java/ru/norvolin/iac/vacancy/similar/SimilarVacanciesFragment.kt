/*
 * Shows a paged, pull-to-refresh list of vacancies similar to a parent vacancy whose id comes from
 * the fragment arguments. The fragment binds its own view model and adapter. In onViewCreated it
 * turns scroll-to-end, swipe refresh and item clicks into commands sent to the view model's
 * vacancies state, and renders that state by switching between loading, empty and list views. View
 * model errors go through the basic error handler, which is anchored to containerView. Callers
 * build arguments with createArguments, because onViewCreated throws IllegalStateException when
 * arguments are null.
 */
package ru.norvolin.iac.vacancy.similar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.vacancies__similar.*
import kotlinx.collections.immutable.ImmutableList
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.vacancy.list.VacanciesListAdapter

internal class SimilarVacanciesFragment : BaseFragment({
    // Screen-scoped bindings: the view model and the list adapter
    bind<SimilarVacanciesViewModel>(ViewModelResolution.internal) with provider {
        // Both constructor arguments are resolved by type from the surrounding container.
        SimilarVacanciesViewModel(
            instance(),
            instance()
        )
    }
    bind() from provider {
        VacanciesListAdapter()
    }
}), ErrorReceiver {

    private val _viewModel by instance<SimilarVacanciesViewModel>(ViewModelResolution.public)

    // Returns the inflated layout root as the parent view that ErrorReceiver asks for.
    override fun errorParentView(): View = containerView

    private val _errorHandler by instance<ErrorHandler>(ErrorHandlerModule.ErrorHandlerType.BASIC)

    private val _adapter by instance<VacanciesListAdapter>()

    override fun onResume() {
        super.onResume()
        changeStatusBarColor(R.color.colorPrimaryDark)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.vacancies__similar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeToolbar(
            toolbar,
            getString(R.string.vacancies__similar_title)
        )

        refreshView.initialize()

        _adapter.attachTo(similarVacanciesList)

        // Each next-page event from the list sends a loadNext command to the vacancies state.
        similarVacanciesList.handleNextPage()
            .subscribe({ _viewModel.vacancies.send { loadNext() } })
            .addTo(subscriptions)

        // A swipe gesture sends refresh rather than a fresh load.
        refreshView.refreshes()
            .subscribe({ _viewModel.vacancies.send { refresh() } })
            .addTo(subscriptions)

        _adapter.vacanciesClicks
            .subscribe { args -> _viewModel.navigateToVacancy(args.id) }
            .addTo(subscriptions)

        // The state stream goes through notifyRefresh, with refreshView and the main scheduler,
        // before handleListState sends each state to one of four renderers; its third content
        // argument is unused.
        _viewModel.vacancies
            .toObservable()
            .notifyRefresh(refreshView, RxSchedulers.main())
            .handleListState(
                this::showStart,
                this::showLoading,
                this::showEmptyState,
                { content, isLoadNextAction, _ -> showContent(content, isLoadNextAction) }
            )
            .addTo(subscriptions)

        _errorHandler
            .handleErrors(_viewModel)
            .addTo(subscriptions)

        (arguments ?: throw IllegalStateException())
            .getLong(EXTRA_PARENT_VACANCY_ID)
            .let {
                // Sent after the state and error subscriptions are attached; if the key is
                // missing, Bundle.getLong returns 0 as the id.
                _viewModel.vacancies.send {
                    loadIfAwaiting(SimilarVacanciesDataState.ParentVacancyId(it))
                }
            }
    }

    // The show methods keep at most one of the loading, list and empty views visible; this start
    // state hides all three.
    private fun showStart() {
        loadingView.visibility = View.GONE
        similarVacanciesList.visibility = View.GONE
        emptyStateView.visibility = View.GONE
    }

    private fun showEmptyState() {
        loadingView.visibility = View.GONE
        similarVacanciesList.visibility = View.GONE
        emptyStateView.visibility = View.VISIBLE
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        similarVacanciesList.visibility = View.GONE
        emptyStateView.visibility = View.GONE
    }

    // Passes isLoadNextAction through so the adapter can tell an appended page from a replaced
    // list.
    private fun showContent(vacancies: ImmutableList<Vacancy>, isLoadNextAction: Boolean) {
        emptyStateView.visibility = View.GONE
        loadingView.visibility = View.GONE
        similarVacanciesList.visibility = View.VISIBLE

        _adapter.setItems(vacancies, isLoadNextAction)
    }

    companion object {

        private const val EXTRA_PARENT_VACANCY_ID = "EXTRA_PARENT_VACANCY_ID"

        /**
         * Stores the parent id under the key that onViewCreated reads back with getLong.
         */
        fun createArguments(parentVacancyId: Long): Bundle =
            bundleOf(EXTRA_PARENT_VACANCY_ID to parentVacancyId)
    }
}

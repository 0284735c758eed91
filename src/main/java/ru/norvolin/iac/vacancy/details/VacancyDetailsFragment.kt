/*
 * Shows one vacancy's details in a swipe-to-refresh list. The fragment binds its view model and
 * adapter into its own DI scope. It forwards refresh gestures and the adapter's click streams to
 * the view model. It renders the view model's load state by toggling a progress bar and the list.
 * Every subscription is added to `subscriptions`, and the initial load is sent only after the
 * state and error subscriptions are attached.
 */
package ru.norvolin.iac.vacancy.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.LoadDataStage
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.domain.entity.VacancyDetails
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule

class VacancyDetailsFragment : BaseFragment({
    /**
     * The view model is registered under the internal tag, while the field below resolves it with
     * the public tag; its three constructor arguments are resolved from the container.
     */
    bind<VacancyDetailViewModel>(tag = ViewModelResolution.internal) with provider {
        VacancyDetailViewModel(
            instance(), instance(), instance()
        )
    }
    /**
     * A provider binding creates a new adapter per lookup; the lazily delegated field below
     * resolves it once, so one adapter serves the whole fragment.
     */
    bind() from provider { VacancyDetailsAdapter() }
}), ErrorReceiver {

    private val _viewModel: VacancyDetailViewModel by instance(tag = ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _adapter: VacancyDetailsAdapter by instance()

    override fun onResume() {
        super.onResume()
        changeStatusBarColor(R.color.colorLightStatusBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vacancy__details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are expected from createArguments: a null arguments bundle makes the cast
        // fail, and a bundle lacking the key yields 0.
        val vacancyId: Long = arguments?.getLong(VACANCY_ID_EXTRA) as Long

        initializeToolbar(requireView().findViewById<Toolbar>(R.id.toolbar))

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView)
            .initialize()

        _adapter.attachTo(requireView().findViewById(R.id.vacancyDetailsList))

        // Each pull-to-refresh gesture sends a refresh command to the state holder instead of
        // loading directly.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView)
            .refreshes()
            .subscribe { _viewModel.vacancyDataState.send { refresh() } }
            .addTo(subscriptions)

        // The three click streams only forward ids or location data; navigation itself is left to
        // the view model.
        _adapter.additionalInfoClicks.subscribe {
            _viewModel.navigateToOrganisation(it.organisationId)
        }.addTo(subscriptions)

        _adapter.addressClicks.subscribe {
            _viewModel.navigateToMap(it.location, it.place)
        }.addTo(subscriptions)

        _adapter.similarVacanciesClicks.subscribe {
            _viewModel.navigateToSimilarVacancies(it.vacancyId)
        }.addTo(subscriptions)

        _viewModel.vacancyDataState.toObservable()
            .notifyRefresh(
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView),
                RxSchedulers.main()
            )
            .subscribeBy(onNext = { sourceState ->
                when (sourceState.stage) {
                    // When data is already loaded, for example during a refresh, the old content
                    // stays visible; the progress bar appears only when there is nothing to show
                    // yet.
                    LoadDataStage.inProgress -> {
                        sourceState.loadedData?.let {
                            showContent(it)
                        } ?: run {
                            showLoading()
                        }
                    }
                    // A completed load without data hides both the list and the progress bar.
                    LoadDataStage.completed -> {
                        sourceState.loadedData?.let {
                            showContent(it)
                        } ?: run {
                            showEmptyState()
                        }
                    }
                    LoadDataStage.await -> {
                        showEmptyState()
                    }
                    else -> {

                    }
                }
            }).addTo(subscriptions)

        // Routes the view model's errors to this fragment, which implements ErrorReceiver and
        // supplies the parent view.
        _errorHandler.handleErrors(_viewModel).addTo(subscriptions)
        // Runs on every view creation with the id from the arguments.
        _viewModel.vacancyDataState.send { loadIfAwaiting(vacancyId) }
    }

    // No dedicated empty view exists, so the empty state is simply both views hidden.
    private fun showEmptyState() {
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.vacancyDetailsList).visibility = View.GONE
    }

    private fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.vacancyDetailsList).visibility = View.GONE
    }

    private fun showContent(vacancyDetails: VacancyDetails) {
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.vacancyDetailsList).visibility = View.VISIBLE
        // The adapter receives the whole details object and builds its rows from it.
        _adapter.setItems(vacancyDetails)
    }

    override fun errorParentView(): View {
        // Error messages are attached to this CoordinatorLayout.
        return requireView().findViewById<CoordinatorLayout>(R.id.containerView)
    }

    companion object {
        private const val VACANCY_ID_EXTRA = "VACANCY_ID_EXTRA"

        /**
         * Builds the only bundle shape that onViewCreated can read: a single Long under
         * VACANCY_ID_EXTRA.
         */
        fun createArguments(vacancyId: Long): Bundle {
            return bundleOf(
                VACANCY_ID_EXTRA to vacancyId
            )
        }
    }
}

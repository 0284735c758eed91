/*
 * Shows a paged, refreshable list of an organisation's divisions and lets the user open one. The
 * fragment reads the organisation id from its arguments. It turns pull-to-refresh, next-page
 * scrolling and item clicks into commands for the view model's divisions state. It renders that
 * state's stream through the start, loading, empty and content handlers, and passes view-model
 * errors to a basic error handler. Every subscription is made in onViewCreated, after the views
 * exist, and is added to subscriptions.
 */
package ru.norvolin.iac.organisation.details.divisions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.organisation__divisions.*
import kotlinx.collections.immutable.ImmutableList

import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.organisation.binder.model.Organisation
import ru.norvolin.iac.organisation.list.OrganisationsListAdapter

/**
 * The view model is bound under ViewModelResolution.internal, while the field below requests it
 * under ViewModelResolution.public.
 */
class DivisionsFragment : BaseFragment({ _ ->

    bind<DivisionsViewModel>(ViewModelResolution.internal) with provider { DivisionsViewModel(instance(), instance()) }
    bind() from provider { OrganisationsListAdapter() }

}), ErrorReceiver {

    companion object {
        /**
         * The id goes into the arguments bundle so onViewCreated can read it back under
         * EXTRA_ORGANISATION_ID, including after the fragment is recreated.
         */
        fun create(organisationId: Long): DivisionsFragment {
            val f = DivisionsFragment()
            f.arguments = bundleOf(
                EXTRA_ORGANISATION_ID to organisationId
            )

            return f
        }

        private const val EXTRA_ORGANISATION_ID = "extra_organisation_id"
    }

    private val _viewModel: DivisionsViewModel by instance(ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC)

    private val adapter: OrganisationsListAdapter by instance()

    // Gives ErrorReceiver the root container as the parent view for error display.
    override fun errorParentView(): View = containerView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.organisation__divisions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refreshView.initialize()
        // Each swipe gesture sends a refresh command, and reaching the next-page trigger in the
        // list sends loadNext.
        refreshView
            .refreshes()
            .subscribe { _viewModel.divisions.send { refresh() } }
            .addTo(subscriptions)

        adapter.attachTo(vacanciesView)
        vacanciesView.handleNextPage().subscribe { _viewModel.divisions.send { loadNext() } }.addTo(subscriptions)

        adapter
            .organisationsClicks
            .subscribe { _viewModel.navigateToOrganisation(it.id) }
            .addTo(subscriptions)

        // The state stream drives the refresh indicator on the main scheduler. handleListState
        // then calls one of the four renderers per state, and the content lambda ignores its third
        // argument.
        _viewModel.divisions
            .toObservable()
            .notifyRefresh(
                refreshView,
                RxSchedulers.main()
            )
            .handleListState(
                ::showStart,
                ::showLoading,
                ::showEmpty,
                { content, isLoading, _ -> showContent(content, isLoading) }
            )
            .addTo(subscriptions)

        // Keeps only the first error in each 2-second window, so three errors within one second
        // produce a single handled error.
        _viewModel.errors
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribeBy(
                onNext = { _errorHandler.handle(it) }
            )
            .addTo(subscriptions)

        // Bundle.getLong returns 0 for a missing key, so this fails only when arguments is null.
        val organisationId = arguments?.getLong(EXTRA_ORGANISATION_ID) ?: error("Illegal id")

        // This is sent after the subscriptions above are in place.
        _viewModel.divisions.send {
            loadIfAwaiting(organisationId)
        }
    }

    private fun showStart() {
        loadingView.visibility = View.GONE
        emptyStateView.visibility = View.GONE
    }

    private fun showEmpty() {
        loadingView.visibility = View.GONE
        emptyStateView.visibility = View.VISIBLE
    }

    // While a swipe refresh is running, its own indicator shows progress, so the central loader
    // stays hidden.
    private fun showLoading() {
        emptyStateView.visibility = View.GONE
        if (!refreshView.isRefreshing) {
            loadingView.visibility = View.VISIBLE
        }
    }

    private fun showContent(programs: ImmutableList<Organisation>, isLoading: Boolean) {
        emptyStateView.visibility = View.GONE
        loadingView.visibility = View.GONE

        // The isLoading flag goes to the adapter along with the items.
        adapter.setItems(programs, isLoading)
    }

}

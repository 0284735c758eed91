/*
 * Shows an organisation's reviews: a swipe-to-refresh list of rates together with the
 * organisation's details, both fed by two streams of the view model. onViewCreated turns refresh
 * gestures and scrolling to the list end into commands on the rates stream, subscribes to rates,
 * organisation data and errors, and then asks both streams to load for the id stored in the
 * arguments. The latest rates and details are kept in two fields, and the list is filled only once
 * both are present, so whichever arrives second triggers the display.
 */
package ru.norvolin.iac.organisation.details.reviews

import android.os.Bundle
import android.text.method.LinkMovementMethod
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
import kotlinx.android.synthetic.main.organisation__reviews.*
import kotlinx.collections.immutable.ImmutableList
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.LoadDataStage
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.entity.OrganisationDetails
import ru.norvolin.iac.core.domain.entity.OrganizationRate
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.extensions.handleNextPage
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.handleListState
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.rate.organization.list.RateOrganizationListAdapter

/**
 * Bindings local to this fragment: the view model is built from two injected instances, and the
 * adapter comes from a provider binding.
 */
class ReviewsFragment : BaseFragment({ _ ->
    bind<ReviewsViewModel>(ViewModelResolution.internal) with provider {
        ReviewsViewModel(instance(), instance())
    }
    bind() from provider { RateOrganizationListAdapter() }
}),
    ErrorReceiver {

    private val _viewModel by instance<ReviewsViewModel>(
        ViewModelResolution.public
    )
    private val _errorHandler by instance<ErrorHandler>(
        ErrorHandlerModule.ErrorHandlerType.BASIC
    )
    private val _adapter by instance<RateOrganizationListAdapter>()

    // Set only when the organisation stream reaches its completed stage, and null until then.
    private var _orgDetails: OrganisationDetails? = null
    // Latest list delivered by the rates stream.
    private var _rateItems: ImmutableList<OrganizationRate>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.organisation__reviews, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyStateView.movementMethod = LinkMovementMethod.getInstance()
        refreshView.initialize()

        _adapter.attachTo(ratesView)

        refreshView.refreshes()
            .subscribe { _viewModel.rates.send { refresh() } }
            .addTo(subscriptions)

        //для списка рейтингов
        ratesView.handleNextPage()
            .subscribe { _viewModel.rates.send { loadNext() } }
            .addTo(subscriptions)

        //список рейтингов
        _viewModel.rates
            .toObservable()
            .notifyRefresh(refreshView, RxSchedulers.main())
            .handleListState(::showStart,
                ::showLoading,
                ::showEmpty,
                { list, isFetchNextPage, _ ->
                    this._rateItems = list
                    // The paging flag goes to the adapter unchanged; nothing shows until the
                    // organisation details have also arrived.
                    showContent(isFetchNextPage)
                })
            .addTo(subscriptions)

        //данные организации
        _viewModel.organisationData
            .toObservable()
            .notifyRefresh(refreshView, RxSchedulers.main())
            .subscribeBy(onNext = { state ->
                when(state.stage) {
                    // All other stages are ignored, so the details field keeps its previous value.
                    LoadDataStage.completed ->  {
                        _orgDetails = state.loadedData
                        showContent(false)
                    }
                }
            })
            .addTo(subscriptions)

        // throttleFirst passes the first error and drops any others in the next two seconds, so
        // three errors within one second give a single call to the handler.
        _viewModel.errors
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribeBy(onNext = { _errorHandler.handle(it) })
            .addTo(subscriptions)

        // If there are no arguments, this throws. If the bundle exists but lacks the key, getLong
        // returns 0.
        val organisationId = (arguments ?: throw IllegalStateException("Illegal organisation id"))
            .getLong(EXTRA_ORGANISATION_ID)
        // Both load requests are sent only after every subscription above is in place.
        _viewModel.rates.send { loadIfAwaiting(organisationId) }
        _viewModel.organisationData.send { loadIfAwaiting(organisationId) }
    }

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

    private fun showLoading() {
        ratesView.isGone = true
        emptyStateView.isGone = true
        loadingView.isVisible = true
    }

    private fun showContent(isFetchNextPage: Boolean) {
        // Returns early until both the rates and the details are cached.
        val ratesItems = _rateItems ?: return
        val orgDetails = _orgDetails ?: return

        emptyStateView.isGone = true
        loadingView.isGone = true
        ratesView.isVisible = true

        _adapter.setItems(orgDetails, ratesItems, isFetchNextPage)
    }

    override fun errorParentView(): View = containerView

    companion object {
        private const val EXTRA_ORGANISATION_ID = "extra_organisation_id"

        /**
         * The id stored here is what onViewCreated later reads back from the arguments.
         */
        fun create(organisationId: Long) = ReviewsFragment().apply {
            arguments = bundleOf(EXTRA_ORGANISATION_ID to organisationId)
        }
    }
}

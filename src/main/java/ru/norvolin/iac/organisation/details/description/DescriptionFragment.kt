/*
 * Shows an organisation's description as a list, backed by a screen-scoped view model and adapter
 * that are bound in the fragment's own dependency module. onViewCreated routes adapter clicks to
 * the tab or main coordinator, turns pull-to-refresh into a refresh request, and maps each load
 * state onto the loading view and the list. Errors are throttled before they reach the basic
 * handler. The load request for the id from the arguments is sent only after every subscription
 * exists, and all subscriptions are collected in the base fragment's subscriptions.
 */
package ru.norvolin.iac.organisation.details.description

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.organization__detail__description.*
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.LoadDataStage
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.entity.OrganisationDetails
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.interaction.OrganizationDetailInteractor
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.navigation.coordinator.MainCoordinator
import ru.norvolin.iac.navigation.coordinator.TabCoordinator
import ru.norvolin.iac.navigation.navigator.option.Option
import ru.norvolin.iac.organisation.details.OrganizationDetailsViewModel

/**
 * The lambda passed to BaseFragment adds per-screen bindings: provider builds a new view model
 * from the injected interactor, and a new adapter, each time the binding is resolved.
 */
internal class DescriptionFragment
    : BaseFragment({
    bind<OrganizationDetailsViewModel>(ViewModelResolution.internal) with provider {
        val interactor = instance<OrganizationDetailInteractor>()
        OrganizationDetailsViewModel(interactor)
    }
    bind() from provider { DescriptionAdapter() }
}), ErrorReceiver {

    companion object {
        private const val EXTRA_ORGANIZATION_ID = "EXTRA_ORGANIZATION_ID"

        /**
         * The id goes into the arguments bundle, and onViewCreated reads it back from there.
         */
        fun create(organizationId: Long): DescriptionFragment =
            DescriptionFragment().apply {
                arguments = bundleOf(EXTRA_ORGANIZATION_ID to organizationId)
            }
    }

    private val _viewModel by instance<OrganizationDetailsViewModel>(ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _tabCoordinator: TabCoordinator by instance()
    private val _mainCoordinator: MainCoordinator by instance()
    private val adapter: DescriptionAdapter by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.organization__detail__description, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter.attachTo(descriptionListView)
        refreshView.initialize()

        // Each swipe sends refresh() to the organisation data, and its resulting states come back
        // through the subscription below.
        refreshView.refreshes().subscribe {
            _viewModel.organisationData.send {
                refresh()
            }
        }.addTo(subscriptions)

        adapter.mainOrganisationClicks.subscribe {
            _tabCoordinator.organisation(it.id)
        }.addTo(subscriptions)

        adapter.emailClicks.subscribe {
            _mainCoordinator.show(Option.Email(it.email))
        }.addTo(subscriptions)

        adapter.phoneClicks.subscribe {
            _mainCoordinator.show(Option.Phone(it.phone))
        }.addTo(subscriptions)

        adapter.siteClicks.subscribe {
            _mainCoordinator.show(Option.Browse(it.site))
        }.addTo(subscriptions)

        adapter.addressClicks.subscribe {
            _mainCoordinator.show(Option.Map(it.coordinates, it.address))
        }.addTo(subscriptions)

        // A state that carries data always shows it, even while in progress. For example, a
        // refresh of an already loaded organisation keeps the list visible instead of switching to
        // the spinner. Only inProgress without data shows loading.
        _viewModel.organisationData
            .toObservable()
            .notifyRefresh(refreshView, RxSchedulers.main())
            .subscribeBy(
                onNext = { dataState ->
                    when (dataState.stage) {
                        LoadDataStage.await -> {
                            showEmpty()
                        }
                        LoadDataStage.inProgress -> {
                            val data = dataState.loadedData
                            if (data != null) {
                                showOrganizationDetails(data)
                            } else {
                                showLoading()
                            }
                        }
                        LoadDataStage.completed -> {
                            val data = dataState.loadedData
                            if (data != null) {
                                showOrganizationDetails(data)
                            } else {
                                // A completed load with no data hides both the spinner and the
                                // list.
                                showEmpty()
                            }
                        }
                        else -> Unit
                    }
                }
            ).addTo(subscriptions)

        // throttleFirst passes the first error and drops any others within the next two seconds.
        // Errors at 0 s, 1 s and 2.5 s lead to handling at 0 s and 2.5 s only.
        _viewModel.errors
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribeBy(
                onNext = {
                    _errorHandler.handle(it)
                }
            )
            .addTo(subscriptions)

        // The throw happens only when arguments is null. If the bundle exists but lacks the key,
        // getLong returns 0 instead.
        val organizationId = arguments?.getLong(
            EXTRA_ORGANIZATION_ID
        ) ?: throw IllegalStateException()

        // Sent last, so the state changes caused by this request reach the subscriptions already
        // set up above.
        _viewModel.organisationData.send {
            loadIfAwaiting(organizationId)
        }
    }

    // Nothing is left visible in this state, neither the spinner nor the list.
    private fun showEmpty() {
        loadingView.visibility = View.GONE
        descriptionListView.visibility = View.GONE
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        descriptionListView.visibility = View.GONE
    }

    override fun errorParentView(): View = containerView

    // Hides the spinner before showing the list, then hands the whole organisation to the adapter.
    private fun showOrganizationDetails(organisation: OrganisationDetails) {
        loadingView.visibility = View.GONE
        descriptionListView.visibility = View.VISIBLE

        adapter.setItems(organisation)
    }
}

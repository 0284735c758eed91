/*
 * Shows one team's details. The fragment reads the team id from its arguments, sends
 * pull-to-refresh and the adapter's click streams to the view model, and draws the view model's
 * load-state stream by switching the loading view and the list. Every subscription is added to
 * `subscriptions`. The first load is requested last, after the state observer and the error
 * handler are subscribed.
 */
package ru.norvolin.iac.team.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.team__details.*
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.LoadDataStage
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.domain.entity.TeamDetails
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule

/**
 * This module binds the view model under the internal tag, while the `_viewModel` field below
 * resolves it with the public tag.
 */
class TeamDetailsFragment : BaseFragment({

  bind<TeamDetailsViewModel>(tag = ViewModelResolution.internal) with provider {
    TeamDetailsViewModel(instance(), instance(), instance())
  }
  bind() from provider { TeamDetailsListAdapter() }
}), ErrorReceiver {

  companion object {
    private const val TEAM_ID_EXTRA = "team_id_extra"

    /**
     * Build the fragment's arguments with this so that onViewCreated finds the id under
     * TEAM_ID_EXTRA.
     */
    fun createArguments(teamId: Long) = bundleOf(TEAM_ID_EXTRA to teamId)
  }

  private val _viewModel by instance<TeamDetailsViewModel>(tag = ViewModelResolution.public)
  private val _errorHandler by instance<ErrorHandler>(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)

  private val _adapter: TeamDetailsListAdapter by instance<TeamDetailsListAdapter>()

  override fun onResume() {
    super.onResume()
    changeStatusBarColor(R.color.colorLightStatusBar)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.team__details, container, false)

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // Only a null arguments bundle reaches error(). Bundle.getLong returns 0 for a missing key, so
    // a bundle without TEAM_ID_EXTRA loads team 0.
    val teamId = arguments?.getLong(TEAM_ID_EXTRA)
        ?: error("Illegal team id")

    initializeToolbar(toolbar, null)
    setHasOptionsMenu(true)

    refreshView.initialize()

    _adapter.attachTo(teamDetailsList)

    // Each pull-to-refresh gesture sends a refresh command to the same teamData stream that the
    // observer below draws.
    refreshView
        .refreshes()
        .subscribe { _viewModel.teamData.send { refresh() } }
        .addTo(subscriptions)

    _adapter
        .emailClicks
        .subscribe { _viewModel.navigateToEmail(it.email) }
        .addTo(subscriptions)

    _adapter.phoneClicks
        .subscribe { _viewModel.navigateToCallPhone(it.phone) }
        .addTo(subscriptions)

    _adapter.siteClicks
        .subscribe { _viewModel.navigateToSite(it.site) }
        .addTo(subscriptions)

    _adapter.participantClicks
        .subscribe { _viewModel.navigateToUser(it.id) }
        .addTo(subscriptions)

    // This ignores the clicked item and always passes the team id read from the arguments.
    _adapter.competitionsClicks
        .subscribe { _viewModel.navigateToCompetitions(teamId) }
        .addTo(subscriptions)

    // await shows the empty state. inProgress keeps existing data on screen during a refresh and
    // shows the spinner only when there is no data yet. completed with no data also falls back to
    // the empty state.
    _viewModel.teamData.toObservable().notifyRefresh(refreshView, RxSchedulers.main())
        .subscribeBy(onNext = { state ->
          when (state.stage) {
            LoadDataStage.await -> showEmptyState()
            LoadDataStage.inProgress -> {
              val loadedData = state.loadedData
              if (loadedData != null) showContent(loadedData)
              else showLoading()
            }
            LoadDataStage.completed -> {
              val loadedData = state.loadedData
              if (loadedData != null) showContent(loadedData)
              else showEmptyState()
            }
          }
        })
        .addTo(subscriptions)

    _errorHandler.handleErrors(_viewModel).addTo(subscriptions)

    // This is sent after every subscription so that the states it produces reach the observer and
    // the error handler above.
    _viewModel.teamData.send { loadIfAwaiting(teamId) }
  }

  private fun showEmptyState() {
    loadingView.visibility = View.GONE
    teamDetailsList.visibility = View.GONE
  }

  private fun showLoading() {
    loadingView.visibility = View.VISIBLE
    teamDetailsList.visibility = View.GONE
  }

  // The adapter is handed the full TeamDetails on every emission that carries data, including
  // inProgress ones.
  private fun showContent(teamProfile: TeamDetails) {
    loadingView.visibility = View.GONE
    teamDetailsList.visibility = View.VISIBLE
    _adapter.setItems(teamProfile)
  }

  // Gives ErrorReceiver containerView as the parent view for error display.
  override fun errorParentView(): View {
    return containerView
  }
}

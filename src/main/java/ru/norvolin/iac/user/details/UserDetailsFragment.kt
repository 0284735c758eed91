/*
 * Shows one user's profile details as a refreshable list. The Kodein module passed to the base
 * class supplies the view model and the adapter. onViewCreated routes swipe-to-refresh and adapter
 * clicks into view model calls. It then renders the user load state and the logout state, and only
 * after every subscription is in place does it send the initial load request. Each subscription is
 * added to `subscriptions`. The options menu is built from the current load state and shown only
 * for the user's own profile.
 */
package ru.norvolin.iac.user.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.profile__details.*
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.LoadDataStage
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.domain.entity.UserDetails
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.loader.LoadViewer
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule

/**
 * The view model's six constructor arguments are resolved from the container by type. Because both
 * bindings use `provider`, each lookup creates a new instance.
 */
internal class UserDetailsFragment : BaseFragment({
    bind<UserDetailsViewModel>(tag = ViewModelResolution.internal) with provider {
        UserDetailsViewModel(
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance()
        )
    }

    bind() from provider { UserDetailsListAdapter() }
}), ErrorReceiver {

    companion object {
        private const val USER_ID_EXTRA = "USER_ID_EXTRA"

        fun createArguments(userId: Long): Bundle = bundleOf(
            USER_ID_EXTRA to userId
        )
    }

    // Only a missing arguments bundle throws here. A bundle without the key makes `getLong` return
    // 0.
    val userId: Long by lazy {
        arguments?.getLong(USER_ID_EXTRA) ?: throw IllegalStateException("Illegal user id")
    }

    private val _viewModel: UserDetailsViewModel by instance(tag = ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _loadViewer: LoadViewer by instance()
    private val _adapter: UserDetailsListAdapter by instance()

    // Gives the error-receiving side the fragment's root container as the parent view.
    override fun errorParentView(): View = containerView

    override fun onResume() {
        super.onResume()

        changeStatusBarColor(R.color.colorLightStatusBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.profile__details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeToolbar(toolbar)
        setHasOptionsMenu(true)
        refreshView.initialize()

        _adapter.attachTo(profileDetailsList)

        // Each pull-to-refresh gesture sends `refresh()` to the user data state.
        refreshView.refreshes()
            .subscribe {
                _viewModel.userData.send { refresh() }
            }
            .addTo(subscriptions)

        _adapter.teamClicks
            .subscribe { _viewModel.navigateToTeam(it.id) }
            .addTo(subscriptions)

        _adapter.emailClicks
            .subscribe { _viewModel.navigateToEmail(it.email) }
            .addTo(subscriptions)

        _adapter.phoneClicks
            .subscribe { _viewModel.navigateToCallPhone(it.phone) }
            .addTo(subscriptions)

        _adapter.unlinkEkpClicks
            .subscribe { _viewModel.unlinkEkp() }
            .addTo(subscriptions)

        _adapter.otherTeamsClicks
            .subscribe { _viewModel.navigateToUserTeams(userId) }
            .addTo(subscriptions)

        _adapter.otherAchievementsClicks
            .subscribe { _viewModel.navigateToUserAchievements(userId) }
            .addTo(subscriptions)

        _adapter.achievementClicks
            .subscribe { _viewModel.navigateToEvent(it.eventId) }
            .addTo(subscriptions)

        // `notifyRefresh` drives the refresh indicator from this stream on the main scheduler.
        // During `inProgress`, data that is already loaded stays visible, so a refresh does not
        // blank the list; the spinner shows only when there is no data yet. A `completed` state
        // with no data falls back to the empty state, and any other stage is ignored.
        _viewModel.userData.toObservable()
            .notifyRefresh(refreshView, RxSchedulers.main())
            .subscribeBy { state ->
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

                    else -> {
                    }
                }
            }.addTo(subscriptions)

        // The blocking loader is shown while logout runs. On `await` it is hidden only if it is
        // currently showing.
        _viewModel.logoutState
            .subscribeBy { state ->
                when (state.stage) {
                    LogoutState.Stage.await -> {
                        if (_loadViewer.isShowLoad())
                            _loadViewer.hide()
                    }

                    LogoutState.Stage.inProgress -> {
                        _loadViewer.show()
                    }

                    else -> {
                    }
                }
            }.addTo(subscriptions)

        // Routes the view model's errors to the basic error handler.
        _errorHandler.handleErrors(_viewModel).addTo(subscriptions)

        // Sent last, so the state it starts is observed by the subscriptions above.
        _viewModel.userData.send { loadIfAwaiting(userId) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // This yields a user only when the stage is at least `inProgress`, data is loaded and it
        // is the user's own profile; otherwise no menu is inflated. For example, with `hasEkp`
        // true the no-link menu is used, while false or null picks the full menu.
        val user = _viewModel.userData.currentValue
            .takeIf { it.stage >= LoadDataStage.inProgress }
            ?.loadedData
            ?.takeIf { it.isOwnUser }

        if (user != null) {
            if (user.hasEkp == true) {
                inflater.inflate(R.menu.profile_details_menu_no_ekp_link, menu)
            } else {
                inflater.inflate(R.menu.profile_details_menu, menu)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
            }
            R.id.action_logout -> {
                _viewModel.logoutState.send { logout() }
            }
            R.id.action_connect_ekp -> {
                _viewModel.navigateToConnectEkp(userId)
            }
            R.id.action_show_qr_code -> {
                _viewModel.navigateToQrCode(userId)
            }
            R.id.action_change_password -> {
                _viewModel.navigateToChangePassword()
            }
        }

        // Every item is reported as consumed, including IDs not matched above.
        return true
    }

    // Hides both the loader and the list, leaving the screen blank.
    private fun showEmptyState() {
        loadingView.visibility = View.GONE
        profileDetailsList.visibility = View.GONE
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        profileDetailsList.visibility = View.GONE
    }

    // Content can arrive during `inProgress` or `completed`, and both paths end here.
    private fun showContent(user: UserDetails) {
        loadingView.visibility = View.GONE
        profileDetailsList.visibility = View.VISIBLE

        // Also clears a blocking loader that may still be up, for example one left over from
        // logout.
        _loadViewer.hide()

        // Enables the menu only for the user's own profile. Invalidating it then reruns
        // `onCreateOptionsMenu` against the freshly loaded data.
        setHasOptionsMenu(user.isOwnUser)
        activity?.invalidateOptionsMenu()

        _adapter.setItems(user)
    }
}

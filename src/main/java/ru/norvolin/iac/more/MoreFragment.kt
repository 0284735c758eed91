/*
 * Shows a "More" screen made of the user's own profile and a menu list. It turns adapter taps into
 * navigation calls on the view model, and turns load stages into changes in what is visible. The
 * constructor block binds the view model and the adapter, and the fields then resolve them from
 * the container. onViewCreated subscribes every stream into subscriptions, and onStart then asks
 * ownUserData to load.
 */
package ru.norvolin.iac.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.profile.*

import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.LoadDataStage
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.domain.entity.OwnUserProfile
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.more.list.ProfileListAdapter
import ru.norvolin.iac.more.list.model.ProfileMenuItemType

class MoreFragment : BaseFragment({
    /**
     * The binding uses the internal tag with four injected arguments, while the viewModel field
     * asks for the public tag.
     */
    bind<MoreViewModel>(tag = ViewModelResolution.internal) with provider {
        MoreViewModel(instance(),
                instance(),
                instance(),
                instance())
    }
    bind() from provider { ProfileListAdapter() }
}), ErrorReceiver {

    private val viewModel: MoreViewModel by instance(tag = ViewModelResolution.public)

    private val errorHandler: ErrorHandler by instance(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)

    private val adapter: ProfileListAdapter by instance()

    override fun onResume() {
        super.onResume()
        changeStatusBarColor(R.color.colorPrimaryDark)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.profile, container, false)

    override fun onStart() {
        super.onStart()
        // On first creation onStart runs after onViewCreated, so the ownUserData subscription is
        // already listening when this load is sent. The load is sent again on every later start.
        viewModel.ownUserData.send { load(Unit) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeToolbar(toolbar, getString(R.string.tabs_more), false)
        refreshView.initialize()
        adapter.attachTo(profileListView)

        // throttleFirst keeps only the first header tap in each one-second window, so a quick
        // double tap calls navigateToLogin once.
        adapter.headerClicks
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeBy { viewModel.navigateToLogin() }
                .addTo(subscriptions)

        adapter.itemClicks.subscribe {
            // Menu types not listed here fall to else and do nothing.
            when (it.itemTypeProfile) {
                ProfileMenuItemType.TEAMS -> viewModel.navigateToTeamNews()
                ProfileMenuItemType.ARTICLES -> viewModel.navigateToArticles()
                ProfileMenuItemType.NOTIFICATIONS -> viewModel.navigateToNotificationsSettings()
                ProfileMenuItemType.ABOUT -> viewModel.navigateToAboutApp()
                else -> Unit
            }
        }.addTo(subscriptions)

        adapter.profileClicks.subscribe {
            viewModel.navigateToUser(it.userId)
        }.addTo(subscriptions)

        // A swipe sends refresh() instead of load(Unit), through the same ownUserData channel.
        refreshView.refreshes()
                .subscribe { viewModel.ownUserData.send { refresh() } }
                .addTo(subscriptions)

        viewModel.ownUserData
                .toObservable()
                .notifyRefresh(refreshView, RxSchedulers.main())
                .subscribeBy(
                        onNext = {
                            when (it.stage) {
                                LoadDataStage.await -> showEmptyState()
                                // When data from an earlier load exists, it stays on screen while
                                // a new load runs, and the spinner shows only on the first load.
                                // For example, a pull-to-refresh after a completed load keeps the
                                // old profile visible.
                                LoadDataStage.inProgress -> {
                                    it.loadedData?.let { data ->
                                        showContent(data.orNull())
                                    } ?: showLoading()
                                }
                                // A completed stage with no loadedData falls back to the empty
                                // state. A loadedData whose orNull() gives null still goes to
                                // showContent with null.
                                LoadDataStage.completed -> {
                                    it.loadedData?.let { data ->
                                        showContent(data.orNull())
                                    } ?: showEmptyState()
                                }
                                else -> Unit
                            }
                        }
                ).addTo(subscriptions)

        // Errors from the view model go to the BASIC handler, which uses errorParentView as its
        // parent view.
        errorHandler
                .handleErrors(viewModel)
                .addTo(subscriptions)
    }

    override fun errorParentView(): View = containerView

    private fun showLoading() {
        profileListView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
    }

    // Both the list and the spinner are hidden here, so the screen shows neither.
    private fun showEmptyState() {
        profileListView.visibility = View.GONE
        loadingView.visibility = View.GONE
    }

    private fun showContent(user: OwnUserProfile?) {
        profileListView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        adapter.setItems(user)
    }
}

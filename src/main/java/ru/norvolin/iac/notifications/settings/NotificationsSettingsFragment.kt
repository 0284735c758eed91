/*
 * Shows the notification settings screen as a list that the user edits in place. The constructor
 * lambda registers two bindings: a view model built from a repository and two interactors, and a
 * provider for a new adapter. onViewCreated wires the adapter's type and subscription events into
 * the view model, feeds the view model's settings stream into render, and routes view model errors
 * to the handler. All these subscriptions go into the shared subscriptions container from
 * BaseFragment.
 */
package ru.norvolin.iac.notifications.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.value.NotificationSettings
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.interaction.ChangeNotificationSettingsTypeInteractor
import ru.norvolin.iac.core.interaction.ChangeNotificationSubscriptionInteractor
import ru.norvolin.iac.core.repositiry.notificationsSettings.NotificationsSettingsRepository
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.notifications.settings.list.NotificationSettingsAdapter

class NotificationsSettingsFragment : BaseFragment({
    
    /**
     * The view model is bound under the internal tag, but the _viewModel field requests the public
     * tag.
     */
    bind<NotificationsSettingsViewModel>(ViewModelResolution.internal) with provider {
        val repository = instance<NotificationsSettingsRepository>()
        val interactor = instance<ChangeNotificationSettingsTypeInteractor>()
        val subscriptionInteractor = instance<ChangeNotificationSubscriptionInteractor>()
        
        NotificationsSettingsViewModel(repository, interactor, subscriptionInteractor)
    }
    
    /**
     * A provider builds a new adapter on every lookup, so the fragment relies on _adapter being
     * resolved once and then reused by both onViewCreated and showContent.
     */
    bind() from provider {
        NotificationSettingsAdapter()
    }
}), ErrorReceiver {
    
    // These delegates resolve lazily, on first access, which is after the constructor lambda's
    // bindings are registered.
    private val _viewModel by instance<NotificationsSettingsViewModel>(ViewModelResolution.public)
    private val _errorHandler by instance<ErrorHandler>(ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _adapter by instance<NotificationSettingsAdapter>()
    
    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only once, so the status bar colour is restored whenever
        // the user returns to this screen.
        changeStatusBarColor(R.color.colorLightStatusBar)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.notifications_settings, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        initializeToolbar(toolbar, getString(R.string.notifications_settings__title))
        
        // The adapter is attached to the list before any of its change streams are subscribed.
        _adapter.attachTo(requireView().findViewById<RecyclerView>(R.id.settingsView))
        
        // Each settings type the user picks is passed straight to the view model, with no
        // filtering of repeated values.
        _adapter.settingsTypeChanges
            .subscribe { type ->
                _viewModel.changeSettingsType(type)
            }
            .addTo(subscriptions)
        
        // The event's id and value are unpacked so the view model receives the item and its new
        // subscription flag separately.
        _adapter.subscriptionChanges
            .subscribe { args ->
                _viewModel.changeSubscription(args.id, args.value)
            }
            .addTo(subscriptions)
        
        // Every state the view model emits is rendered on the current view, so the list and the
        // progress bar always match the latest state.
        _viewModel.settingsData
            .subscribeBy { state ->
                render(state)
            }.addTo(subscriptions)
        
        _errorHandler.handleErrors(_viewModel)
            .addTo(subscriptions)
    }
    
    fun render(state: NotificationSettingsState) {
        // In Start neither view is shown, in Loading only the progress bar is, and in Content only
        // the list is, filled with the settings that state carries.
        when (state) {
            NotificationSettingsState.Start -> showStart()
            NotificationSettingsState.Loading -> showLoading()
            is NotificationSettingsState.Content -> showContent(state.notificationSettings)
        }
    }
    
    private fun showContent(settings: NotificationSettings) {
        requireView().findViewById<RecyclerView>(R.id.settingsView).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        _adapter.setItems(settings)
    }
    
    private fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.settingsView).visibility = View.GONE
    }
    
    private fun showStart() {
        requireView().findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.settingsView).visibility = View.GONE
    }
    
    // Error messages are attached to the container view, not to the list, so they still show when
    // the list is hidden.
    override fun errorParentView(): View = requireView().findViewById(R.id.containerView)
    
}

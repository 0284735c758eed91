/*
 * Drives the signed-in part of the app: it shows the tabs, hands tab switching to TabsCoordinator
 * and inner screens to TabCoordinator, and routes login, notification settings and Option requests
 * to their navigators. Back presses go to the tabs first and only then to the main stack. The
 * Context is used only to show a toast when the settings sync fails.
 */
package ru.norvolin.iac.navigation.coordinator

import android.content.Context
import android.widget.Toast

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.R
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.repositiry.notificationsSettings.NotificationsSettingsRepository
import ru.norvolin.iac.navigation.navigator.MainNavigator
import ru.norvolin.iac.navigation.navigator.option.Option
import ru.norvolin.iac.navigation.navigator.option.OptionNavigator

class MainCoordinator(
        private val mainNavigator: MainNavigator,
        private val tabsCoordinator: TabsCoordinator,
        private val optionNavigator: OptionNavigator,
        private val tabCoordinator: TabCoordinator,
        private val context: Context,
        private val notificationsSettingsRepository: NotificationsSettingsRepository
) : AnkoLogger{

    fun start() {
        mainNavigator.showTabs()
        tabsCoordinator.start()
    }

    /**
     * Returns true when some level took the back press. If the tabs pop nothing and the
     * notification settings screen is on top, a settings sync starts, and
     * mainNavigator.popBackStack() is returned without waiting for it.
     */
    fun popBackStack(): Boolean {

        return when {
            tabsCoordinator.popBackStack() -> true
            else -> {
                if (mainNavigator.isTopNotificationsSettings()) {

                    notificationsSettingsRepository.syncResults()
                            .observeOn(RxSchedulers.main())
                            .subscribe(
                                    {  },
                                    {
                                        warn("Failed sync notifications settings", it)
                                        Toast.makeText(context, R.string.notifications_settings__failed_synchronisation, Toast.LENGTH_SHORT).show()
                                    }
                            )
                }

                mainNavigator.popBackStack()
            }
        }

    }

    fun show(option: Option) {
        optionNavigator.navigate(option)
    }

    fun login() {
        mainNavigator.showLogin()
    }

    /**
     * Order matters here: show the tabs, detach the tabs' root, select the events tab, then detach
     * the inner tab root before opening the event inside the events list.
     */
    fun eventDetail(eventId: Long) {
        mainNavigator.showTabs()
        tabsCoordinator.detach()
        tabsCoordinator.eventsTab()
        tabCoordinator.detach()
        tabCoordinator.eventsWithEvent(eventId)
    }

    fun notificationSettings() {
        mainNavigator.showNotificationsSettings()
    }

}

/*
 * Handles screen changes in the main area: the tabs screen, the login activity and notification
 * settings. It also reports whether settings is the top back stack entry by comparing that entry's
 * name with its tag. popBackStack tries fragmentManagerPopBackStack first and finishes the
 * activity when that returns false.
 */
package ru.norvolin.iac.navigation.navigator

import org.jetbrains.anko.startActivity
import ru.norvolin.iac.login.LoginActivity
import ru.norvolin.iac.main.tabs.TabsFragment
import ru.norvolin.iac.navigation.BaseNavigator
import ru.norvolin.iac.navigation.GlobalNavigationRoot
import ru.norvolin.iac.navigation.executeAddOrReplace
import ru.norvolin.iac.navigation.fragmentManagerPopBackStack
import ru.norvolin.iac.notifications.settings.NotificationsSettingsFragment

class MainNavigator : BaseNavigator<GlobalNavigationRoot>() {

    override fun popBackStack(): Boolean {
        if (!fragmentManagerPopBackStack()) {
            execute { activity.finish() }
        }
        // True is returned in both branches, so callers always see the back press as handled.
        return true
    }

    fun showTabs() {
        execute {
            val transaction = fragmentManager().beginTransaction()
            // On an empty stack, tabs becomes the base without an entry. Otherwise it replaces the
            // current screen and is pushed under TABS_TAG.
            if (fragmentManager().backStackEntryCount == 0) {
                transaction.add(containerId(), TabsFragment(), TABS_TAG)
            } else {
                // Reuse the existing tabs fragment if it is still attached
                transaction.replace(containerId(),
                        fragmentManager().findFragmentByTag(TABS_TAG) ?: TabsFragment(), TABS_TAG)
                transaction.addToBackStack(TABS_TAG)
            }
            transaction.commit()
        }
    }

    fun showLogin() {
        // LoginActivity is started on top; this activity is not finished here.
        execute { activity.startActivity<LoginActivity>() }
    }

    fun showNotificationsSettings() {
        executeAddOrReplace(NotificationsSettingsFragment(), NOTIFICATIONS_SETTINGS_TAG)
    }

    companion object {
        private const val TABS_TAG = "TABS"
        private const val NOTIFICATIONS_SETTINGS_TAG = "NOTIFICATIONS_SETTINGS"
    }

    fun isTopNotificationsSettings(): Boolean {
        // A null root or manager yields false.
        return navigationRoot?.fragmentManager()?.let { manager ->
            val topIndex = manager.backStackEntryCount - 1
            // With an empty stack, topIndex is -1 and the result is false. With two entries, index
            // 1 is checked.
            if (topIndex < 0) return@let false

            val record = manager.getBackStackEntryAt(topIndex)
            // A fragment shown without a back stack entry is not seen by this check.
            record.name == NOTIFICATIONS_SETTINGS_TAG
        } ?: false
    }
}

/*
 * Sends the splash activity on to the login or main screen, or runs its back handling. Each action
 * is a lambda passed to execute, which receives the activity root.
 */
package ru.norvolin.iac.navigation.navigator

import org.jetbrains.anko.startActivity

import ru.norvolin.iac.login.LoginActivity
import ru.norvolin.iac.main.MainActivity
import ru.norvolin.iac.navigation.ActivityNavigationRoot
import ru.norvolin.iac.navigation.BaseNavigator

class SplashNavigator : BaseNavigator<ActivityNavigationRoot>() {
    fun showLogin() = execute {
        it.activity.startActivity<LoginActivity>()
    }

    /**
     * The result of execute is discarded, so this always reports true, whether or not a back press
     * actually ran.
     */
    override fun popBackStack() = execute {
        it.activity.onBackPressed()
    }.let { true }

    fun showMain() = execute {
        it.activity.startActivity<MainActivity>()
    }
}

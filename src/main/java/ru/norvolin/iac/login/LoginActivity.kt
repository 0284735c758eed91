/*
 * Hosts the login screens in navigatorContainer and acts as the GlobalNavigationRoot for the
 * injected LoginNavigator and OptionNavigator. Both are attached in onStart and detached in
 * onStop, so they can act on this activity only while it is started.
 */
package ru.norvolin.iac.login

import android.accounts.AccountManager
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import org.kodein.di.generic.instance

import ru.norvolin.iac.R
import ru.norvolin.iac.core.base.BaseActivity
import ru.norvolin.iac.navigation.GlobalNavigationRoot
import ru.norvolin.iac.navigation.navigator.LoginNavigator
import ru.norvolin.iac.navigation.navigator.option.OptionNavigator

class LoginActivity : BaseActivity(), GlobalNavigationRoot {

    private val loginNavigator: LoginNavigator by instance()
    private val optionNavigationRoot: OptionNavigator by instance()


    override fun containerId(): Int = R.id.navigatorContainer

    override val activity: FragmentActivity
        get() = this

    override fun fragmentManager(): FragmentManager = supportFragmentManager

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation is handled the same way as a back press.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onStart() {
        super.onStart()
        loginNavigator.attach(this)
        optionNavigationRoot.attach(this)
    }

    override fun onStop() {
        super.onStop()
        loginNavigator.detach(this)
        optionNavigationRoot.detach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login)
        // Opened by the account authenticator, where no coordinator queues the first screen.
        if (savedInstanceState == null && intent.hasExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)) loginNavigator.showStartLogin()
        // Passing zeros turns off the window transition animation.
        overridePendingTransition(0, 0)
    }
}

/*
 * Drives the app through AppRun and checks where each way in leads: without an account to the
 * start screen of LoginActivity, with a stored account to MainActivity's tabs, and from the start
 * screen to registration, login or guest entry. The last two tests act as the device's account
 * settings do. addAccountAsTheSystem binds AuthenticatorService and returns the Bundle that its
 * addAccount answer carries. That Bundle holds either a login intent to launch or a refusal.
 */
package ru.norvolin.iac.account

import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Process
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import org.robolectric.shadows.ShadowToast
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R
import ru.norvolin.iac.authenticator.AuthenticatorService
import ru.norvolin.iac.login.LoginActivity
import ru.norvolin.iac.main.MainActivity

/** J0 (launch), J1 (the start screen's ways in) and J7 (an account added from the system's settings). */
@RunWith(AppTestRunner::class)
class LaunchTest {

    @Test
    fun firstStartOpensTheLoginStartScreen() {
        val run = AppRun().start()
        // start() launches SplashActivity, and waitFor launches whatever the splash starts, so the
        // test waits for the activity type as well as the button.
        run.waitFor("the login start screen") { run.activity is LoginActivity && run.has(R.id.registrationButton) }
        assertTrue(run.shows("Уже есть аккаунт? Войти"))
    }

    @Test
    fun startWithAnAccountOpensTheTabsAndBackLeavesTheApp() {
        // signIn stores the account before start(), so the splash already finds it when it picks a
        // screen.
        val run = AppRun().signIn().start()
        run.waitFor("the main screen's tabs") { run.activity is MainActivity && run.has(R.id.navigationView) }
        assertEquals(R.id.events, run.view<BottomNavigationView>(R.id.navigationView).selectedItemId)
        run.back()
        // activity falls back to the last controller only when every opened activity is finishing
        // or destroyed. So this also fails if the splash is still open under MainActivity.
        assertTrue("Back leaves the app, not to a blank splash", run.activity is MainActivity && run.activity.isFinishing)
    }

    @Test
    fun startScreenLeadsToRegistrationLoginAndGuestEntry() {
        val run = AppRun().start()
        run.waitFor("the start screen") { run.has(R.id.registrationButton) }
        run.click(R.id.registrationButton).waitFor("the registration screen") { run.has(R.id.emailEditView) }
        // The test waits for the field to go rather than for an activity type, because Back may
        // only pop a screen inside the same activity.
        run.back().waitFor("the start screen again") { !run.has(R.id.emailEditView) }
        run.tapLink(R.id.loginView).waitFor("the login screen") { run.has(R.id.loginButton) }
        run.back().waitFor("the start screen again") { !run.has(R.id.loginButton) }
        // menu() fires the toolbar item directly. A guest entry must leave AccountManager without
        // an account, as the next line checks.
        run.menu(R.id.skip).waitFor("the main screen as a guest") { run.activity is MainActivity && run.has(R.id.navigationView) }
        assertNull(storedAccount())
    }

    @Test
    fun addingAnAccountFromTheSystemOpensTheLoginStartScreen() {
        val answer = addAccountAsTheSystem()
        // The login screen is opened from the intent that the authenticator put under KEY_INTENT,
        // as the system would launch it.
        val run = AppRun().launch(answer.getParcelable<Intent>(AccountManager.KEY_INTENT)!!)
        run.waitFor("the login start screen") { run.activity is LoginActivity && run.has(R.id.registrationButton) }
    }

    @Test
    fun aSecondAccountIsRefused() {
        // The stored account makes the authenticator refuse; the refusal comes back as a result
        // Bundle with an error code, not through onError.
        AppRun().signIn()
        val answer = addAccountAsTheSystem()
        assertEquals(AccountManager.ERROR_CODE_CANCELED, answer.getInt(AccountManager.KEY_ERROR_CODE))
        assertEquals("Учётная запись уже добавлена", answer.getString(AccountManager.KEY_ERROR_MESSAGE))
        // The toast is posted to the main looper, so ShadowToast sees it only after the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Учётная запись уже добавлена", ShadowToast.getTextOfLatestToast())
    }

    /** What the system does when the user adds an account of the app's type: binds the app's authenticator and asks it. */
    private fun addAccountAsTheSystem(): Bundle {
        val app = RuntimeEnvironment.getApplication()
        // The authenticator's binder transport checks that its caller holds ACCOUNT_MANAGER, so
        // the caller uid and grant stand in for the system.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID)
        shadowOf(app).grantPermissions(Process.myPid(), Process.SYSTEM_UID, "android.permission.ACCOUNT_MANAGER")
        val binder = Robolectric.buildService(AuthenticatorService::class.java).create().get()
            .onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))
        var answer: Bundle? = null
        // The local binder runs addAccount within this call. An answer delivered later would leave
        // answer null, and the !! below would end the test.
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle) { answer = value }
            override fun onRequestContinued() {}
            override fun onError(code: Int, message: String) { throw AssertionError(message) }
        }, app.getString(R.string.authenticator_account_type), null, null, Bundle())
        return answer!!
    }
}

/*
 * Drives the ways of logging in through AppRun against the replacement server. It checks the
 * result in AccountManager (account name, session token, CSRF data) and in the server's own
 * records. newDevice gives each test a fresh ANDROID_ID, so server.deviceFor finds this test's
 * device registration and no earlier one. newToken starts NotificationService with a new-token
 * intent, which makes the app register the device again.
 */
package ru.norvolin.iac.account

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R
import ru.norvolin.iac.main.MainActivity
import ru.norvolin.iac.notifications.push.NotificationService
import java.net.URL

/** J2 (log in), J3 (log in through ESIA), J5 (reset a forgotten password) and J47 (the device registered for push). */
@RunWith(AppTestRunner::class)
class LoginTest {

    /** Gives the device an ANDROID_ID of its own, so that the server's registration of it is this test's. */
    private fun newDevice(): String = "device${System.nanoTime()}".also {
        // AppRun's init writes a fixed ANDROID_ID, so this must run after AppRun() is built, or it
        // is overwritten.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, it)
    }

    @Test
    fun logInWithEmailAndPassword() {
        val run = AppRun()
        val device = newDevice()
        openLogin(run)
        val button = run.view<View>(R.id.loginButton)
        // The button's state follows field changes asynchronously, so it is polled with waitFor
        // instead of asserted at once.
        run.waitFor("the button off while the fields are empty") { !button.isEnabled }
        // "kozlov" is not an email, yet it enables the button: the button needs only non-empty
        // fields, and the format is checked on click.
        run.type(R.id.emailEditView, "kozlov").type(R.id.passwordEditView, "secret123").waitFor("the button on") { button.isEnabled }
        run.type(R.id.passwordEditView, "").waitFor("the button off without a password") { !button.isEnabled }
        run.type(R.id.passwordEditView, "secret123").waitFor("the button on") { button.isEnabled }
        run.click(R.id.loginButton).waitFor("the invalid email's error") { run.error(R.id.emailEditLayout) == "Некорректный email" }
        run.type(R.id.emailEditView, "kozlov@example.org")
        // type() already idled the looper, so the error must be gone without waiting.
        assertNull("an edit clears the error", run.error(R.id.emailEditLayout))
        run.type(R.id.passwordEditView, "wrong-password").click(R.id.loginButton)
            .waitFor("the server's error") { run.shows("Невозможно войти с указанными учётными данными.") }
        assertNull(storedAccount())
        run.type(R.id.passwordEditView, "secret123").click(R.id.loginButton)
            .waitFor("the main screen") { run.activity is MainActivity && run.has(R.id.navigationView) }
        val account = storedAccount()!!
        // The account is named by the server's user id, which is 4 for this user in the server's
        // data.
        assertEquals("4", account.name)
        assertTrue(accounts.peekAuthToken(account, tokenType).contains("sessionid="))
        assertFalse(accounts.getUserData(account, "CSRF_TOKEN_KEY").isNullOrEmpty())
        // The device registration sent after login is tied to the same user id.
        assertTrue(server.deviceFor(device)!!.contains("\"user\":4"))
    }

    @Test
    fun logInThroughEsia() {
        val run = openLogin().click(R.id.esiaLoginButton)
        run.waitFor("the ESIA page") { run.has(R.id.webView) }
        val web = run.view<WebView>(R.id.webView)
        // The WebView's part: it loads the page the app gives it, keeping its cookie...
        val start = shadowOf(web).lastLoadedUrl
        // The login page is fetched outside the app, and its Set-Cookie headers are stored as the
        // WebView would store them. The app's client then finds the session when it takes over the
        // link.
        val page = http(start)
        page.cookies.forEach { CookieManager.getInstance().setCookie(start, it) }
        // The first href on the page is the link to follow; a page without one fails at the !!.
        val link = Regex("href=\"([^\"]+)\"").find(page.body)!!.groupValues[1]
        // ...and asks the app's client before it follows the link the user taps.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, URL(URL(start), link).toString())
        run.waitFor("the main screen") { run.activity is MainActivity }
        // An ESIA login ends with the account of user 3.
        assertEquals("3", storedAccount()!!.name)
    }

    @Test
    fun resetAForgottenPassword() {
        // The user is registered by another client, so the reset works on a server account that
        // the app has never seen.
        val email = newUser("old-pass1")
        val run = openLogin().click(R.id.forgetPasswordView)
        run.waitFor("the reset screen") { run.has(R.id.nextButton) }
        run.type(R.id.emailEditView, email).click(R.id.nextButton)
        run.waitFor("the code screen") { run.has(R.id.codeEditView) }
        // The confirmation code is read from the server's record instead of from mail.
        run.type(R.id.codeEditView, server.lastCodeFor(email)).click(R.id.nextButton)
        run.waitFor("the new password screen") { run.shows("Придумайте новый пароль") }
        assertFalse("no terms on a reset", run.has(R.id.finishMessageView))
        run.type(R.id.passwordEditView, "new-pass1").click(R.id.createPasswordButton)
        run.waitFor("the login screen") { run.has(R.id.loginButton) }
        // A reset alone stores no account; the user still has to log in.
        assertNull(storedAccount())
        run.type(R.id.emailEditView, email).type(R.id.passwordEditView, "old-pass1").click(R.id.loginButton)
            .waitFor("the old password's refusal") { run.shows("Невозможно войти с указанными учётными данными.") }
        run.type(R.id.passwordEditView, "new-pass1").click(R.id.loginButton)
            .waitFor("the main screen") { run.activity is MainActivity }
    }

    @Test
    fun aNewPushTokenRegistersTheDeviceAndAStaleSessionLogsOut() {
        val run = AppRun().signIn("volkov@example.org")
        val device = newDevice()
        // newDevice was set first, so this registration is recorded under this test's id, with
        // user 6 after the sign-in.
        newToken()
        run.waitFor("the device's registration") { server.deviceFor(device)?.contains("\"user\":6") == true }
        // With the session replaced by one the server does not know, the next token's registration
        // is expected to end in the account's removal.
        accounts.setAuthToken(storedAccount(), tokenType, "sessionid=expired")
        newToken()
        run.waitFor("the logout") { storedAccount() == null }
    }

    /** The push service hands the app a new token, as Firebase does. */
    private fun newToken() {
        val intent = Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token")
        // startCommand hands the intent to the service as the system does.
        // FirebaseMessagingService passes the new-token action on to onNewToken.
        Robolectric.buildService(NotificationService::class.java, intent).create().startCommand(0, 1)
    }
}

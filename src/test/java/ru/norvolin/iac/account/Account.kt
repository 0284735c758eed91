package ru.norvolin.iac.account

import android.accounts.Account
import android.accounts.AccountManager
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.RuntimeEnvironment
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.R
import ru.norvolin.iac.stubs.server.ReplacementServer
import java.net.HttpURLConnection
import java.net.URL

internal val server: ReplacementServer get() = ReplacementServer.start(80)

internal val accounts: AccountManager get() = AccountManager.get(RuntimeEnvironment.getApplication())

internal val tokenType: String get() = RuntimeEnvironment.getApplication().getString(R.string.authenticator_token_type)

/** The app's account on the device, or null. */
internal fun storedAccount(): Account? =
    accounts.getAccountsByType(RuntimeEnvironment.getApplication().getString(R.string.authenticator_account_type)).singleOrNull()

/** Whether the screen shows the view [id]. */
internal fun AppRun.has(id: Int) = activity.findViewById<View>(id)?.isShown == true

/** The error shown on the field layout [id], or null. */
internal fun AppRun.error(id: Int) = view<TextInputLayout>(id).error?.toString()

/** The start screen, then the login screen through its link. */
internal fun openLogin(run: AppRun = AppRun()): AppRun {
    run.start().waitFor("the start screen") { run.has(R.id.registrationButton) }
    return run.tapLink(R.id.loginView).waitFor("the login screen") { run.has(R.id.loginButton) }
}

internal class Answer(val code: Int, val body: String, val cookies: List<String>)

/** A request to the replacement server from outside the app (a browser, another client). */
internal fun http(url: String, json: String? = null): Answer {
    val connection = URL(url).openConnection() as HttpURLConnection
    if (json != null) {
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
    }
    val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
    return Answer(connection.responseCode, stream.reader().readText(), connection.headerFields.filterKeys { it.equals("Set-Cookie", true) }.values.flatten())
}

/** A new user registered at the server by another client, with [password]; returns the email. */
internal fun newUser(password: String): String {
    val email = "user${System.nanoTime()}@example.org"
    http("http://localhost/api/auth/mobile/registration/", """{"email":"$email"}""")
    val code = server.lastCodeFor(email)
    val answer = http("http://localhost/api/auth/mobile/create_password/",
        """{"email":"$email","code":"$code","password":"$password","repeat_password":"$password"}""")
    check(answer.code == 201) { answer.body }
    return email
}

/*
 * Drives the registration screens of a started app through AppRun, with RxJava's computation
 * scheduler replaced by a TestScheduler so that timed work such as the resend countdown moves only
 * when the test advances it. holdTheClock installs the scheduler before each test and
 * releaseTheClock removes it afterwards, so the two must stay paired. until and pass both run the
 * clock's due actions. press waits a second and for its button to be enabled before tapping it.
 * openRegistration brings each test to the email screen.
 */
package ru.norvolin.iac.account

import android.view.View
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R
import ru.norvolin.iac.main.MainActivity
import java.util.concurrent.TimeUnit

/** J4: register with an email, the code sent to it and a password. */
@RunWith(AppTestRunner::class)
class RegistrationTest {
    /** The clock of the app's timed work (RxJava's computation scheduler): it moves only as the test says. */
    private val clock = TestScheduler()

    @Before
    fun holdTheClock() = RxJavaPlugins.setComputationSchedulerHandler { clock }

    @After
    fun releaseTheClock() = RxJavaPlugins.setComputationSchedulerHandler(null)

    /**
     * Each check of the condition first runs whatever the test clock has due, so work scheduled at
     * the current virtual time is done before the condition is read.
     */
    private fun AppRun.until(what: String, condition: () -> Boolean) = waitFor(what) { clock.triggerActions(); condition() }

    /** [seconds] pass, one by one, with the app's work of each done. */
    private fun AppRun.pass(seconds: Int) = also {
        // The clock advances one second at a time, with three rounds of idling and triggering
        // after each, so work handed between the main looper and the clock settles within that
        // second before the next one starts.
        repeat(seconds) { clock.advanceTimeBy(1, TimeUnit.SECONDS); repeat(3) { idle(); clock.triggerActions() } }
    }

    /** A second passes, then the user taps [id] once it is enabled. */
    private fun AppRun.press(id: Int) = pass(1).until("$id enabled") { view<View>(id).isEnabled }.click(id)

    /**
     * Starts the app, waits for the start screen's registration button, taps it and waits for the
     * email field; the same button id is used on both screens.
     */
    private fun openRegistration(): AppRun {
        val run = AppRun().start()
        run.until("the start screen") { run.has(R.id.registrationButton) }
        return run.click(R.id.registrationButton).until("the registration screen") { run.has(R.id.emailEditView) }
    }

    @Test
    fun registerWithEmailCodeAndPassword() {
        // The nanosecond time gives an address the server has not registered yet, so repeated runs
        // don't collide with accounts made earlier.
        val email = "reg${System.nanoTime()}@example.org"
        val run = openRegistration()
        run.type(R.id.emailEditView, "reg-example.org").press(R.id.registrationButton)
            .until("the invalid email's error") { run.error(R.id.emailEditLayout) == "Некорректный email" }
        run.type(R.id.emailEditView, email).press(R.id.registrationButton)
            .until("the code screen") { run.has(R.id.codeEditView) }
        assertTrue(run.shows(email))
        val code = server.lastCodeFor(email)
        run.type(R.id.codeEditView, code.take(3)).until("the button off for a short code") { !run.view<View>(R.id.nextButton).isEnabled }
        // This is a wrong code with the same four-digit width: adding one modulo 10000 and
        // zero-padding turns 0042 into 0043 and 9999 into 0000.
        run.type(R.id.codeEditView, "%04d".format((code.toInt() + 1) % 10000)).press(R.id.nextButton)
            .until("the server's error") { run.error(R.id.codeEditLayout) == "Неверный код." }
        run.type(R.id.codeEditView, code).press(R.id.nextButton)
            .until("the password screen") { run.shows("Придумайте пароль") }
        assertTrue("the terms", run.has(R.id.finishMessageView))
        // A five-character password is refused, and the six-character one that follows is
        // accepted.
        run.type(R.id.passwordEditView, "12345").press(R.id.createPasswordButton)
            .until("the short password's error") { run.error(R.id.passwordEditLayout) == "Неверный пароль" }
        run.type(R.id.passwordEditView, "123456").press(R.id.createPasswordButton)
            .until("the main screen") { run.activity is MainActivity }
        // The stored account's name must appear as the user in the record the server holds for
        // this test device's id.
        val account = storedAccount()!!
        assertTrue(server.deviceFor("0123456789abcdef")!!.contains("\"user\":${account.name}"))
    }

    @Test
    fun aTakenEmailIsRefusedAndTheCodeIsResentAfterAMinute() {
        // The first address is one the server already has, so its refusal shows as the email
        // field's error.
        val run = openRegistration()
        run.type(R.id.emailEditView, "ivanova@example.org").press(R.id.registrationButton)
            .until("the server's error") { run.error(R.id.emailEditLayout) == "Пользователь с таким адресом уже зарегистрирован." }
        run.type(R.id.emailEditView, "reg${System.nanoTime()}@example.org").press(R.id.registrationButton)
            .until("the code screen") { run.shows("Отправить код повторно через 1:00") }
        // press has already let one second pass, so 58 more leave the countdown in its final
        // seconds, shown as 0:0 followed by one digit.
        run.pass(58).until("the countdown") { run.shows("Отправить код повторно через 0:0") }
        // Three more seconds take the countdown past zero, and its text turns into the resend
        // link.
        run.pass(3).until("the resend link") { run.texts().contains("Отправить код повторно") }
        // Tapping the link resends the code and starts the countdown again from a full minute.
        run.tapLink(R.id.resendCodeView).until("the countdown restarted after the resend") { run.shows("Отправить код повторно через 1:00") }
    }
}

package ru.norvolin.iac

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RuntimeEnvironment
import ru.norvolin.iac.core.interaction.LoginInteractor
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.norvolin.iac.splash.SplashActivity
import java.io.File
import java.io.FileOutputStream

/**
 * Runs the app as a user starts it: the launcher activity first, then every activity the app
 * starts, with the main looper turned while the app's background work (network, timers) goes on.
 */
class AppRun {
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    init {
        // A device has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }

    val activity: Activity get() = (controllers.lastOrNull { !it.get().isFinishing && !it.get().isDestroyed } ?: controllers.last()).get()

    /**
     * Stores an account as the login job does (through the app's own LoginInteractor), so that
     * the next start opens the main screen. The users are those of stubs/server's data.
     */
    fun signIn(email: String = "ivanova@example.org", password: String = "secret123"): AppRun {
        val kodein = (RuntimeEnvironment.getApplication() as KodeinAware).kodein
        var done: Throwable? = null
        var complete = false
        kodein.direct.instance<LoginInteractor>().execute(LoginInteractor.Request(email, password))
            .subscribe({ complete = true }, { done = it })
        waitFor("signing in as $email") { complete || done != null }
        done?.let { throw AssertionError("sign-in failed", it) }
        return this
    }

    fun start(): AppRun = launch(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))

    fun launch(intent: Intent): AppRun {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        controllers += Robolectric.buildActivity(type, intent).setup()
        idle()
        return this
    }

    /** Turns the main looper and launches what the app started, until [condition] holds. */
    fun waitFor(what: String, timeoutMillis: Long = 15_000, condition: () -> Boolean): AppRun {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle()
            if (condition()) return this
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what; screen shows ${texts()}")
            Thread.sleep(25)
        }
    }

    /** The intents the app started for other apps (mail, dialer, browser, maps), oldest first. */
    val leftApp = mutableListOf<Intent>()

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        if (started?.component != null && started.component!!.packageName == RuntimeEnvironment.getApplication().packageName) {
            if (controllers.isNotEmpty()) controllers.last().pause().stop()
            launch(started)
        } else if (started != null) leftApp += started
    }

    /** Presses Back on the current activity, as the device's button does. */
    fun back(): AppRun {
        activity.onBackPressed()
        idle()
        return this
    }

    fun <T : View> view(id: Int): T = activity.findViewById<T>(id) ?: throw AssertionError("no view $id on ${activity.javaClass.simpleName}")

    fun click(id: Int): AppRun {
        view<View>(id).performClick()
        idle()
        return this
    }

    /** The texts the current screen shows, in layout order. */
    fun texts(): List<String> = mutableListOf<String>().also { if (controllers.isNotEmpty()) collect(activity.window.decorView, it) }

    fun shows(text: String) = texts().any { it.contains(text) }

    private fun collect(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }

    fun screenshot(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

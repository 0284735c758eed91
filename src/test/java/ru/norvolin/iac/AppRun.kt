package ru.norvolin.iac

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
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
            if (controllers.isNotEmpty()) controllers.last().pause().stop().get().let {
                // The device finishes a noHistory activity once the user leaves it.
                if (it.packageManager.getActivityInfo(it.componentName, 0).flags and ActivityInfo.FLAG_NO_HISTORY != 0) it.finish()
            }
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

    /** Types [text] into the field [id], in place of what it held. */
    fun type(id: Int, text: String): AppRun {
        view<EditText>(id).setText(text)
        idle()
        return this
    }

    /** Taps the link (the clickable span) in the text view [id]. */
    fun tapLink(id: Int): AppRun {
        val view = view<TextView>(id)
        val links = (view.text as Spanned).getSpans(0, view.text.length, ClickableSpan::class.java)
        if (links.size != 1) throw AssertionError("${links.size} links in \"${view.text}\"")
        links[0].onClick(view)
        idle()
        return this
    }

    /**
     * Taps the shown view whose text is [text] (else the first that contains it), as a finger does:
     * the tap goes to the nearest clickable view that holds it.
     */
    fun tap(text: String): AppRun {
        val root = activity.window.decorView
        var target: View = shown(root) { it is TextView && it.text.toString() == text }
            ?: shown(root) { it is TextView && it.text.contains(text) }
            ?: throw AssertionError("no \"$text\" on screen; it shows ${texts()}")
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        idle()
        return this
    }

    private fun toolbarWith(id: Int) = shown(activity.window.decorView) { it is Toolbar && it.menu.findItem(id) != null } as Toolbar?

    /** The item [id] of the shown toolbar's menu, or null. */
    fun menuItem(id: Int): MenuItem? = toolbarWith(id)?.menu?.findItem(id)

    /** Taps the shown toolbar's menu item [id], as the user does (a disabled item does nothing). */
    fun menu(id: Int): AppRun {
        val toolbar = toolbarWith(id) ?: throw AssertionError("no menu item $id; screen shows ${texts()}")
        toolbar.menu.performIdentifierAction(id, 0)
        idle()
        return this
    }

    private fun shown(view: View, match: (View) -> Boolean): View? {
        if (view.visibility != View.VISIBLE) return null
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) shown(view.getChildAt(i), match)?.let { return it }
        return null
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

package ru.norvolin.iac

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import java.time.Duration

/**
 * Runs the app as a user starts it: the launcher activity first, then every activity the app
 * starts, with the main looper turned while the app's background work (network, timers) goes on.
 */
class AppRun {
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    init {
        running += this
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

    /**
     * A finger comes a moment after the screen shows what it taps or leaves: this turns the main looper until the app's
     * threads have posted nothing to it for [millis]. A view model hears the screen's state and the user's choices
     * on its own threads: it drops a tap that comes before it has heard the state, and leaving saves what it has heard.
     */
    private fun steady(millis: Long = 100) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 3_000
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < millis && System.currentTimeMillis() < end) {
            if (!looper.isIdle) idle().also { quietSince = System.currentTimeMillis() }
            Thread.sleep(5)
        }
    }

    /** Presses Back on the current activity, as the device's button does. */
    fun back(): AppRun {
        steady()
        activity.onBackPressed()
        idle()
        return this
    }

    fun <T : View> view(id: Int): T = activity.findViewById<T>(id) ?: throw AssertionError("no view $id on ${activity.javaClass.simpleName}")

    fun click(id: Int): AppRun {
        steady()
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
        var target: View = views(root) { it is TextView && it.text.toString() == text }.firstOrNull()
            ?: views(root) { it is TextView && it.text.contains(text) }.firstOrNull()
            ?: throw AssertionError("no \"$text\" on screen; it shows ${texts()}")
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        idle()
        return this
    }

    private fun toolbarWith(id: Int) = views { it is Toolbar && it.menu.findItem(id) != null }.firstOrNull() as Toolbar?

    /** The item [id] of the shown toolbar's menu, or null. */
    fun menuItem(id: Int): MenuItem? = toolbarWith(id)?.menu?.findItem(id)

    /** Taps the shown toolbar's menu item [id], as the user does (a disabled item does nothing). */
    fun menu(id: Int): AppRun {
        val toolbar = toolbarWith(id) ?: throw AssertionError("no menu item $id; screen shows ${texts()}")
        steady()
        toolbar.menu.performIdentifierAction(id, 0)
        idle()
        return this
    }

    /** The shown views under [root] (the whole screen by default) that [match] picks, in layout order. */
    fun views(root: View? = null, match: (View) -> Boolean): List<View> =
        mutableListOf<View>().also { if (controllers.isNotEmpty()) collect(root ?: activity.window.decorView, match, it) }

    private fun collect(view: View, match: (View) -> Boolean, into: MutableList<View>) {
        if (view.visibility != View.VISIBLE) return
        if (match(view)) into += view
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), match, into)
    }

    /** The texts the current screen shows, in layout order. */
    fun texts(): List<String> = views { it is TextView && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

    fun shows(text: String) = texts().any { it.contains(text) }

    fun waitShows(text: String): AppRun = waitFor("\"$text\"") { shows(text) }

    /**
     * The views of [type] under [root] that the user can see now. A view pager keeps its neighbouring pages
     * laid out beside the screen, so this means within the screen's width (rows below it are the ones the user scrolls to).
     */
    fun <T : View> onScreen(type: Class<T>, id: Int = View.NO_ID, text: String? = null, root: View = activity.window.decorView): List<T> =
        views(root) { type.isInstance(it) && (id == View.NO_ID || it.id == id) && (text == null || (it as TextView).text.contains(text)) && it.onScreen() }
            .map { type.cast(it)!! }

    /** The view [id] on screen (of the pages a pager holds, the current one), or null. */
    private fun View.onScreen(): Boolean {
        val at = IntArray(2).also { getLocationOnScreen(it) }
        return at[0] >= 0 && at[0] < rootView.width
    }

    fun <T : View> shownOrNull(id: Int): T? = onScreen(View::class.java, id).firstOrNull()?.let {
        @Suppress("UNCHECKED_CAST")
        it as T
    }

    fun <T : View> shown(id: Int): T =
        shownOrNull(id) ?: throw AssertionError("view ${activity.resources.getResourceEntryName(id)} is not on screen; it shows ${texts()}")

    /** How many rows the list [id] on screen holds (-1 while it is not shown). */
    fun rows(id: Int): Int = shownOrNull<RecyclerView>(id)?.adapter?.itemCount ?: -1

    /** The texts on screen inside [root] (the whole screen by default), in layout order. */
    fun textsIn(root: View = activity.window.decorView): List<String> =
        onScreen(TextView::class.java, root = root).filter { it.text.isNotBlank() }.map { it.text.toString() }

    /** Whether the user sees [text] now (on screen, see [onScreen]). */
    fun sees(text: String) = onScreen(TextView::class.java, text = text).isNotEmpty()

    fun waitSees(text: String): AppRun = waitFor("\"$text\" on screen") { sees(text) }

    /** A finger's tap on [view]: down and up at its centre (some controls act only while pressed, not on a click). */
    fun touch(view: View): AppRun {
        steady()
        val time = SystemClock.uptimeMillis()
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to time, MotionEvent.ACTION_UP to time + 50)) {
            MotionEvent.obtain(time, at, action, view.width / 2f, view.height / 2f, 0).also { view.dispatchTouchEvent(it) }.recycle()
        }
        idle()
        return this
    }

    /**
     * Presses the text [text] on screen inside [root] (an exact match first, else one containing it; or its
     * nearest clickable parent) with a finger, then lets the screen's animations run.
     */
    fun press(text: String, root: View = activity.window.decorView): AppRun {
        val shown = onScreen(TextView::class.java, root = root).filter { it !is EditText }
        // What is in full sight first (not a screen left behind), then what a pager's page is still sliding in.
        val inSight = shown.filter { it.getGlobalVisibleRect(Rect()) }
        var view: View? = inSight.firstOrNull { it.text.toString() == text } ?: inSight.firstOrNull { it.text.contains(text) }
            ?: shown.firstOrNull { it.text.toString() == text } ?: shown.firstOrNull { it.text.contains(text) }
            ?: throw AssertionError("no \"$text\" on screen; it shows ${textsIn(root)}")
        while (view != null && !view.isClickable) view = view.parent as? View
        touch(view ?: throw AssertionError("\"$text\" is not clickable"))
        return settle()
    }

    /** Lets the screen's animations (a pager's page change, a dialog) run their course. */
    fun settle(): AppRun {
        // A scroll animation advances as the screen is drawn, frame by frame: each frame lets every view compute its scroll.
        fun frame(view: View) {
            view.computeScroll()
            if (view is ViewGroup) for (i in 0 until view.childCount) frame(view.getChildAt(i))
        }
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            frame(activity.window.decorView)
        }
        idle()
        return this
    }

    /** Pull-to-refresh: the indicator comes up and the listener the swipe gesture calls runs. */
    fun pullToRefresh(refreshView: SwipeRefreshLayout): AppRun {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        refreshView.isRefreshing = true
        (listener.get(refreshView) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()
        return this
    }

    fun pullToRefresh(id: Int): AppRun = pullToRefresh(shown<SwipeRefreshLayout>(id))

    /** Scrolls a list to its last row, as a fling does (a list takes one such scroll per half second). */
    fun scrollToEnd(list: RecyclerView): AppRun {
        Thread.sleep(600)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        return this
    }

    fun scrollToEnd(id: Int): AppRun = scrollToEnd(shown<RecyclerView>(id))

    fun screenshot(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Leaves the app as its user does at the end of a run: every activity still open is paused, stopped and
     * destroyed, so that its view models stop their server calls before the next test starts.
     */
    private fun close() {
        steady()
        for (controller in controllers.asReversed()) runCatching {
            val state = (controller.get() as LifecycleOwner).lifecycle.currentState
            if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause()
            if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop()
            if (state.isAtLeast(Lifecycle.State.CREATED)) controller.destroy()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        private val running = mutableListOf<AppRun>()

        /** Closes the runs of the test that has ended (AppTestRunner calls it). */
        @JvmStatic
        fun closeAll() {
            // Forgotten first: a run that fails to close must not be closed again in the next test.
            val ended = running.toList().also { running.clear() }
            ended.forEach { it.close() }
        }
    }
}

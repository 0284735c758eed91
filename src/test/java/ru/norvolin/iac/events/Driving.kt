package ru.norvolin.iac.events

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.R
import ru.norvolin.iac.main.MainActivity
import java.time.Duration

/** Driving helpers for this package's tests: what a finger does where Robolectric has no gesture. */

/** From the launcher to the main screen as a guest: the start screen's "skip". */
internal fun AppRun.asGuest(): AppRun {
    start().waitFor("the start screen") { shows("Пропустить") }
    shadowOf(activity).clickMenuItem(R.id.skip)
    return waitFor("the main screen") { activity is MainActivity }
}

/** The views of [type] the user can see now (on screen: not a pager's off-screen page). */
internal fun <T : View> AppRun.onScreen(type: Class<T>, id: Int = View.NO_ID, text: String? = null): List<T> =
    mutableListOf<T>().also { find(activity.window.decorView, type, id, text, it) }

private fun <T : View> find(view: View, type: Class<T>, id: Int, text: String?, into: MutableList<T>) {
    if (view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(Rect())) return
    if (type.isInstance(view) && (id == View.NO_ID || view.id == id) && (text == null || (view as TextView).text.contains(text))) into += type.cast(view)!!
    if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type, id, text, into)
}

internal fun AppRun.list(id: Int): RecyclerView = onScreen(RecyclerView::class.java, id).single()

/** The rows of the list [id] on screen, or -1 while none is shown. */
internal fun AppRun.rows(id: Int): Int = onScreen(RecyclerView::class.java, id).singleOrNull()?.adapter?.itemCount ?: -1

/** Presses the text [text] shown on screen (or its nearest clickable parent) with a finger: touch down and up. */
internal fun AppRun.press(text: String): AppRun {
    var view: View? = onScreen(TextView::class.java, text = text).firstOrNull() ?: throw AssertionError("no \"$text\" on screen: ${texts()}")
    while (view != null && !view.isClickable) view = view.parent as? View
    touch(view ?: throw AssertionError("\"$text\" is not clickable"))
    return settle()
}

internal fun AppRun.waitShows(text: String): AppRun = waitFor("\"$text\"") { shows(text) }

/** Lets the screen's animations (a pager's page change, a dialog) run their course. */
internal fun AppRun.settle(): AppRun {
    // A scroll animation advances as the screen is drawn, frame by frame.
    val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
    repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        activity.window.decorView.draw(canvas)
    }
    idle()
    return this
}

/** Pull-to-refresh: the listener the swipe gesture calls. */
internal fun AppRun.pullToRefresh(id: Int): AppRun {
    val view = onScreen(SwipeRefreshLayout::class.java, id).single()
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    view.isRefreshing = true
    (listener.get(view) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    idle()
    return this
}

/** Scrolls the list to its last row, as a fling does. */
internal fun AppRun.scrollToEnd(id: Int): AppRun {
    val list = list(id)
    list.scrollToPosition(list.adapter!!.itemCount - 1)
    idle()
    return this
}

/** The paths and queries of the GET requests the app has sent (its HTTP log), e.g. "event/?limit=10&offset=0". */
internal fun requests(path: String): List<String> = ShadowLog.getLogsForTag("ApiModule")
    .map { it.msg }.filter { it.startsWith("--> GET ") }
    .map { it.substringAfter("/api/").substringBefore(" ") }.filter { it.startsWith(path) }

/** Whether the user sees [text] now: on screen, not on a pager's off-screen page. */
internal fun AppRun.sees(text: String) = onScreen(TextView::class.java, text = text).isNotEmpty()

internal fun AppRun.waitSees(text: String): AppRun = waitFor("\"$text\" on screen") { sees(text) }

internal fun AppRun.color(id: Int) = activity.getColor(id)

/** A finger's tap on [view]: pressed, then released (for controls that act only on a user's press). */
internal fun AppRun.touch(view: View): AppRun {
    val x = view.width / 2f
    val y = view.height / 2f
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
    idle()
    return this
}

/** The dialog shown now. */
internal fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

package ru.norvolin.iac.organisations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.SearchView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.R
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/*
 * Driving helpers for this package's tests: what a user's finger does, where Robolectric has no
 * gesture for it. A view pager keeps its neighbouring pages laid out beside the screen, so "shown"
 * means within the screen's width (rows below it are the ones the user scrolls to).
 */

private fun View.onScreen(): Boolean {
    val at = IntArray(2).also { getLocationOnScreen(it) }
    return at[0] >= 0 && at[0] < rootView.width
}

private fun View.all(match: (View) -> Boolean, into: MutableList<View> = mutableListOf()): List<View> {
    if (visibility != View.VISIBLE) return into
    if (match(this)) into += this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).all(match, into)
    return into
}

/** The view [id] that is on screen (of the pages a pager holds, the current one), or null. */
internal fun <T : View> AppRun.shownOrNull(id: Int): T? =
    activity.window.decorView.all({ it.id == id && it.onScreen() }).firstOrNull()?.let {
        @Suppress("UNCHECKED_CAST")
        it as T
    }

internal fun <T : View> AppRun.shown(id: Int): T =
    shownOrNull(id) ?: throw AssertionError("view ${activity.resources.getResourceEntryName(id)} is not on screen; it shows ${texts()}")

/** How many rows the list [id] on screen holds (-1 while it is not shown). */
internal fun AppRun.rows(id: Int): Int = shownOrNull<RecyclerView>(id)?.adapter?.itemCount ?: -1

/** The texts on screen inside [root] (the whole screen by default), in layout order. */
internal fun AppRun.textsIn(root: View = activity.window.decorView): List<String> =
    root.all({ it is TextView && it.text.isNotBlank() && it.onScreen() }).map { (it as TextView).text.toString() }

/** Taps the text [text] on screen (an exact match first, else one containing it), as a finger does. */
internal fun AppRun.tapText(text: String, root: View = activity.window.decorView): AppRun {
    val texts = root.all({ it is TextView && it !is EditText && it.onScreen() })
    var view: View? = texts.firstOrNull { (it as TextView).text.toString() == text }
        ?: texts.firstOrNull { (it as TextView).text.contains(text) }
        ?: throw AssertionError("no \"$text\" on screen; it shows ${textsIn(root)}")
    while (view != null && !view.isClickable) view = view.parent as? View
    return touch(view ?: throw AssertionError("\"$text\" is not clickable"))
}

/** A finger's tap on [view]: down and up at its centre (the view is pressed while it clicks). */
internal fun AppRun.touch(view: View): AppRun {
    val time = SystemClock.uptimeMillis()
    val x = view.width / 2f
    val y = view.height / 2f
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    idle()
    return this
}

/** A finger's drag up across [view]. */
internal fun AppRun.drag(view: View): AppRun {
    val time = SystemClock.uptimeMillis()
    val x = view.width / 2f
    val y = view.height / 2f
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y - 200, 0))
    idle()
    return this
}

internal fun AppRun.waitShown(text: String): AppRun = waitFor("\"$text\" on screen") { textsIn().any { it.contains(text) } }

/** Pull-to-refresh: the indicator comes up and the listener the swipe gesture calls runs. */
internal fun AppRun.pullToRefresh(refreshView: SwipeRefreshLayout): AppRun {
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    refreshView.isRefreshing = true
    (listener.get(refreshView) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    idle()
    return this
}

/** Scrolls a list to its last row, as a fling does (a list takes one such scroll per half second). */
internal fun AppRun.scrollToEnd(list: RecyclerView): AppRun {
    Thread.sleep(600)
    list.scrollToPosition(list.adapter!!.itemCount - 1)
    idle()
    return this
}

/** Taps the tab titled [title] of the tab bar on screen. */
internal fun AppRun.tapTab(title: String): AppRun {
    val tabs = activity.window.decorView.all({ it is TabLayout && it.onScreen() }).map { it as TabLayout }
    val tab = tabs.flatMap { bar -> (0 until bar.tabCount).mapNotNull { bar.getTabAt(it) } }.firstOrNull { it.text == title }
        ?: throw AssertionError("no tab \"$title\"; screen shows ${texts()}")
    tab.view.performClick()
    // The pager slides to the page: let its animation run, then draw a frame, as the display does.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    val root = activity.window.decorView
    root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
    idle()
    return this
}

/** The titles of the tab bar on screen. */
internal fun AppRun.tabTitles(): List<String> = activity.window.decorView.all({ it is TabLayout && it.onScreen() })
    .flatMap { bar -> (bar as TabLayout).let { b -> (0 until b.tabCount).map { b.getTabAt(it)!!.text.toString() } } }

/** Types [query] into the search field on screen, as the keyboard does. */
internal fun AppRun.search(query: String): AppRun {
    shown<SearchView>(R.id.searchValueView).setQuery(query, false)
    idle()
    return this
}

package ru.norvolin.iac.organisations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SearchView
import com.google.android.material.tabs.TabLayout
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.R
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Driving helpers of this package's tests alone; the shared ones are AppRun's. */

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

/** Taps the tab titled [title] of the tab bar on screen. */
internal fun AppRun.tapTab(title: String): AppRun {
    val tabs = onScreen(TabLayout::class.java)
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
internal fun AppRun.tabTitles(): List<String> = onScreen(TabLayout::class.java)
    .flatMap { bar -> (0 until bar.tabCount).map { bar.getTabAt(it)!!.text.toString() } }

/** Types [query] into the search field on screen, as the keyboard does. */
internal fun AppRun.search(query: String): AppRun {
    shown<SearchView>(R.id.searchValueView).setQuery(query, false)
    idle()
    return this
}

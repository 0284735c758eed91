package ru.norvolin.iac.more

import android.accounts.AccountManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.R

/** Driving helpers of this package's tests. */

/** Waits until the screen shows [text]. */
internal fun AppRun.untilShown(text: String): AppRun = waitFor("\"$text\"") { shows(text) }

/** Starts the app signed in as [email] (or as a guest, through the start screen's skip) and opens the More tab. */
internal fun moreTab(email: String? = null): AppRun {
    val run = if (email != null) AppRun().signIn(email).start() else AppRun().start().untilShown("Пропустить").tap("Пропустить")
    return run.untilShown("Ещё").tap("Ещё").untilShown("О приложении")
}

internal fun AppRun.accounts() =
    AccountManager.get(activity).getAccountsByType(activity.getString(R.string.authenticator_account_type)).toList()

/** The shown text view whose text is [text]. */
internal fun AppRun.textView(text: String): TextView = find(activity.window.decorView) { it is TextView && it.text.toString() == text } as TextView?
    ?: throw AssertionError("no \"$text\" on screen; it shows ${texts()}")

private fun find(view: View, match: (View) -> Boolean): View? {
    if (view.visibility != View.VISIBLE) return null
    if (match(view)) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
    return null
}

/** A finger's press and release on the control showing [text] (for controls that act only while pressed). */
internal fun AppRun.press(text: String): AppRun {
    val target = textView(text)
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        MotionEvent.obtain(time, time, action, target.width / 2f, target.height / 2f, 0).also { target.dispatchTouchEvent(it) }.recycle()
    }
    idle()
    return this
}

/** Pulls the first refresh layout [id] down: the gesture ends, as on a device, in its listener. */
internal fun AppRun.pullDown(id: Int): AppRun {
    val layout = view<SwipeRefreshLayout>(id)
    layout.isRefreshing = true
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    idle()
    return this
}

/** Swipes the first list [id] up by most of its height, as a finger scrolls on. */
internal fun AppRun.scrollOn(id: Int): AppRun {
    view<RecyclerView>(id).let { it.scrollBy(0, it.height * 4 / 5) }
    idle()
    return this
}

package ru.norvolin.iac.more

import android.accounts.AccountManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.R

/** Helpers of this package's tests; the driving ones are AppRun's. */

/** Starts the app signed in as [email] (or as a guest, through the start screen's skip) and opens the More tab. */
internal fun moreTab(email: String? = null): AppRun {
    val run = if (email != null) AppRun().signIn(email).start() else AppRun().start().waitShows("Пропустить").tap("Пропустить")
    return run.waitShows("Ещё").tap("Ещё").waitShows("О приложении")
}

internal fun AppRun.accounts() =
    AccountManager.get(activity).getAccountsByType(activity.getString(R.string.authenticator_account_type)).toList()

/** The shown text view whose text is [text]. */
internal fun AppRun.textView(text: String): TextView = views { it is TextView && it.text.toString() == text }.firstOrNull() as TextView?
    ?: throw AssertionError("no \"$text\" on screen; it shows ${texts()}")

/** Swipes the first list [id] up by most of its height, as a finger scrolls on. */
internal fun AppRun.scrollOn(id: Int): AppRun {
    view<RecyclerView>(id).let { it.scrollBy(0, it.height * 4 / 5) }
    idle()
    return this
}

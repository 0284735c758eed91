package ru.norvolin.iac.events

import androidx.appcompat.app.AlertDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.R
import ru.norvolin.iac.main.MainActivity

/** Helpers of this package's tests; the driving ones are AppRun's. */

/** From the launcher to the main screen as a guest: the start screen's "skip". */
internal fun AppRun.asGuest(): AppRun {
    start().waitFor("the start screen") { shows("Пропустить") }
    shadowOf(activity).clickMenuItem(R.id.skip)
    return waitFor("the main screen") { activity is MainActivity }
}

/** The paths and queries of the GET requests the app has sent (its HTTP log), e.g. "event/?limit=10&offset=0". */
internal fun requests(path: String): List<String> = ShadowLog.getLogsForTag("ApiModule")
    .map { it.msg }.filter { it.startsWith("--> GET ") }
    .map { it.substringAfter("/api/").substringBefore(" ") }.filter { it.startsWith(path) }

/** The dialog shown now. */
internal fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

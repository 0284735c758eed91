// Stand-in for Anko's logging (org.jetbrains.anko:anko-commons), which no registry serves. Only the
// members that the app calls; messages go to android.util.Log.
package org.jetbrains.anko

import android.util.Log

interface AnkoLogger {
    /** The class's simple name, cut to the 23 characters that a log tag may have. */
    val loggerTag: String
        get() = javaClass.simpleName.take(23)
}

fun AnkoLogger.warn(message: Any?, thr: Throwable? = null) {
    if (Log.isLoggable(loggerTag, Log.WARN)) {
        Log.w(loggerTag, message.toString(), thr)
    }
}

/** [message] is evaluated only when the tag logs at INFO. */
fun AnkoLogger.info(message: () -> Any?) {
    if (Log.isLoggable(loggerTag, Log.INFO)) {
        Log.i(loggerTag, message().toString())
    }
}

/*
 * Passes the first click, then drops further clicks for the given milliseconds, one second by
 * default.
 */
package ru.norvolin.iac.common.extensions.view

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

internal fun View.delayClicks(delayInMills: Long = 1000L): Observable<Unit> {
    return clicks().throttleFirst(delayInMills, TimeUnit.MILLISECONDS)
}

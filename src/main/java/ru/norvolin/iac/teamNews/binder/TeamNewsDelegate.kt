/*
 * Streams of team, user and event click ids plus event link taps.
 */
package ru.norvolin.iac.teamNews.binder

import android.net.Uri
import io.reactivex.Observable

interface TeamNewsDelegate {
    val teamClicks: Observable<Long>
    val userClicks: Observable<Long>
    val eventClicks: Observable<Long>
    val eventLinkClicks: Observable<Uri>
}

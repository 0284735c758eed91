/*
 * Exposes a stream of event clicks, each carrying id and name.
 */
package ru.norvolin.iac.event.binder

import io.reactivex.Observable

interface EventDelegate {
   val eventsClicks: Observable<EventIdArgs>
}

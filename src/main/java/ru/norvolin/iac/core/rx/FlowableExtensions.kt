/*
 * Keeps only the latest item and lets the scheduler take one at a time.
 */
package ru.norvolin.iac.core.rx

import io.reactivex.Flowable
import io.reactivex.Scheduler

fun <Upstream> Flowable<Upstream>.onBackpressureBufferLast(scheduler: Scheduler) =
    this
        .onBackpressureLatest()
        .observeOn(scheduler, false, 1)

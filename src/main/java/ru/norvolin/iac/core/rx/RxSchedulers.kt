/*
 * Gathers RxJava and RxAndroid schedulers behind one object; each member is inline, so calls
 * compile straight to the library factories.
 */
package ru.norvolin.iac.core.rx

import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {

    inline fun main(): Scheduler = AndroidSchedulers.mainThread()

    /**
     * With async true, work is posted as asynchronous messages on the looper.
     */
    inline fun handler(looper: Looper, async: Boolean): Scheduler = AndroidSchedulers.from(looper, async)

    inline fun handler(looper: Looper): Scheduler = AndroidSchedulers.from(looper)

    inline fun io(): Scheduler = Schedulers.io()

    /**
     * Runs work on the calling thread, queued after any task already running.
     */
    inline fun trampoline(): Scheduler = Schedulers.trampoline()

    inline fun computation(): Scheduler = Schedulers.computation()

    inline fun thread(): Scheduler = Schedulers.newThread()
}

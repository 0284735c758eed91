/*
 * Wraps the standard RxJava schedulers behind companion calls: Android main thread, IO pool,
 * computation pool.
 */
package ru.norvolin.iac.common.extensions.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class RxSchedulers {

    companion object {
        fun main(): Scheduler = AndroidSchedulers.mainThread()

        fun io(): Scheduler = Schedulers.io()

        fun computation(): Scheduler = Schedulers.computation()

        /**
         * newThread starts a fresh thread for each worker it creates.
         */
        fun thread(): Scheduler = Schedulers.newThread()
    }
}

/*
 * Connects an error handler to an owner's error stream so that each emitted error goes to the
 * handler.
 */
package ru.norvolin.iac.core.errorHandler

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import javax.annotation.CheckReturnValue

import ru.norvolin.iac.common.extensions.rx.RxSchedulers

@CheckReturnValue
fun ErrorHandler.handleErrors(errorStateOwner: ErrorStateOwner): Disposable {
    // Moves errors onto the main scheduler before handle runs, so handlers can touch views.
    return errorStateOwner.errors
            .observeOn(RxSchedulers.main())
            .subscribeBy(
                    onNext = { handle(it) }
            )
}

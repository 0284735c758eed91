/*
 * Publishes errors as an Rx stream that a handler can subscribe to.
 */
package ru.norvolin.iac.core.errorHandler

import io.reactivex.Observable

interface ErrorStateOwner {

    val errors: Observable<Throwable>

}

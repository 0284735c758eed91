/*
 * Builds a chain of error handlers. It links each handler to the next in the order they were added
 * and returns the head, which receives every error first.
 */
package ru.norvolin.iac.core.errorHandler

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.immutableListOf

class ErrorHandlerBuilder {

    private var handlers: ImmutableList<ErrorHandler> = immutableListOf()

    /**
     * Appends in call order; this order becomes the chain order.
     */
    fun add(vararg errorHandlers: ErrorHandler): ErrorHandlerBuilder = apply {
        handlers = handlers.addAll(errorHandlers.toList())
    }

    /**
     * For example, add(a, b, c) calls a.next(b) and b.next(c), then returns a.
     */
    fun build(): ErrorHandler {
        // chain every handler to the one before it
        for ((index) in handlers.withIndex()) {
            if (index != 0) {
                val previousHandler = handlers[index - 1]
                val currentHandler = handlers[index]
                previousHandler.next(currentHandler)
            }
        }
        // With no handlers the loop does nothing, and this check throws IllegalStateException.
        check(handlers.isNotEmpty()) { "Add at least one error handler" }
        return handlers[0]
    }

}

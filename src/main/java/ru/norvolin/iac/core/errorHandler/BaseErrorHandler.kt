package ru.norvolin.iac.core.errorHandler

/**
 * Base abstract [ErrorHandler] class
 * Includes implementation for logic to send a error further if it can't be handled
 */
abstract class BaseErrorHandler(val errorReceiver: ErrorReceiver) : ErrorHandler {

    private var nextHandler: ErrorHandler? = null

    /**
     * Returns this handler, not the one passed in.
     */
    override fun next(errorHandler: ErrorHandler): ErrorHandler {
        nextHandler = errorHandler
        return this
    }

    /**
     * Errors this handler can't take go to the next one. With no next handler set, they are
     * dropped silently.
     */
    override fun handle(throwable: Throwable) {
        if (canHandle(throwable)) {
            handleError(throwable)
        } else {
            nextHandler?.handle(throwable)
        }
    }

    abstract fun handleError(throwable: Throwable)

}

package ru.norvolin.iac.core.errorHandler

interface ErrorHandler {

    /**
     * Decides whether handle processes the error here or passes it on.
     */
    fun canHandle(throwable: Throwable): Boolean

    fun handle(throwable: Throwable)

    /**
     * Sets the handler that receives errors this one can't handle
     */
    fun next(errorHandler: ErrorHandler): ErrorHandler

}

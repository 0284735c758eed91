/*
 * Claims only InvalidCodeException and shows a localized invalid-code message on the receiver's
 * code input layout. The string is resolved through the layout's own context rather than a
 * passed-in one.
 */
package ru.norvolin.iac.core.errorHandler.concrete.invalideCode

import ru.norvolin.iac.R
import ru.norvolin.iac.core.errorHandler.BaseErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.receiver.CodeErrorReceiver

class InvalidCodeErrorHandler(private val codeErrorReceiver: CodeErrorReceiver) :
    BaseErrorHandler(codeErrorReceiver) {

    override fun canHandle(throwable: Throwable) = throwable is InvalidCodeException

    override fun handleError(throwable: Throwable) {
        with(codeErrorReceiver.codeEditLayout()) {
            error = context
                .getString(R.string.error_invalid_code)
        }
    }
}

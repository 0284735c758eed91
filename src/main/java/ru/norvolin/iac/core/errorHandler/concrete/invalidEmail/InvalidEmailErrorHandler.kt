/*
 * Claims only InvalidEmailException and shows a localized invalid-email message on the receiver's
 * email input layout. The string is read through that layout's own context, so no separate Context
 * is passed in.
 */
package ru.norvolin.iac.core.errorHandler.concrete.invalidEmail

import ru.norvolin.iac.R
import ru.norvolin.iac.core.errorHandler.BaseErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.receiver.EmailErrorReceiver

class InvalidEmailErrorHandler(private val emailErrorReceiver: EmailErrorReceiver) :
    BaseErrorHandler(emailErrorReceiver) {

    override fun canHandle(throwable: Throwable) = throwable is InvalidEmailException

    override fun handleError(throwable: Throwable) {
        with(emailErrorReceiver.emailEditLayout()) {
            error = context.getString(R.string.error_invalid_email)
        }
    }
}

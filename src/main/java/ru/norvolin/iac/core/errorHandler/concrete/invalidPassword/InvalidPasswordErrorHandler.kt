/*
 * Claims only InvalidPasswordException and sets a localized invalid-password message as the error
 * on the receiver's password input layout. That layout's context is used to look up the string
 * resource.
 */
package ru.norvolin.iac.core.errorHandler.concrete.invalidPassword

import ru.norvolin.iac.R
import ru.norvolin.iac.core.errorHandler.BaseErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.receiver.PasswordErrorReceiver

class InvalidPasswordErrorHandler(private val passwordErrorReceiver: PasswordErrorReceiver) :
    BaseErrorHandler(passwordErrorReceiver) {

    override fun canHandle(throwable: Throwable) = throwable is InvalidPasswordException

    override fun handleError(throwable: Throwable) {
        with(passwordErrorReceiver.passwordEditLayout()) {
            error =
                context.getString(R.string.error_invalid_password)
        }
    }
}

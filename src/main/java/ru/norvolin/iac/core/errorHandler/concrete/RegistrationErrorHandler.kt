/*
 * Parses the error body of a 400 HTTP response from registration into RegistrationErrorResponse
 * and spreads it over the screen. The first general error goes to a Snackbar, and the first email
 * error goes onto the email input layout. When neither list has entries, the error_download string
 * is shown instead, so a parsed 400 response is never passed over silently.
 */
package ru.norvolin.iac.core.errorHandler.concrete

import com.google.android.material.snackbar.Snackbar

import kotlinx.serialization.ImplicitReflectionSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.parse

import retrofit2.HttpException

import ru.norvolin.iac.R
import ru.norvolin.iac.api.reponse.error.RegistrationErrorResponse
import ru.norvolin.iac.core.errorHandler.BaseErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.receiver.EmailErrorReceiver

class RegistrationErrorHandler(private val emailErrorReceiver : EmailErrorReceiver) : BaseErrorHandler(
    emailErrorReceiver
) {

    @ImplicitReflectionSerializer
    override fun handleError(throwable: Throwable) {
        if (throwable is HttpException){
            val errorResponse = Json.parse<RegistrationErrorResponse>(throwable.response().errorBody()?.string().toString())
            val nonFieldError = errorResponse.nonFieldError
            if (nonFieldError.isNotEmpty()){
                Snackbar.make(emailErrorReceiver.errorParentView(), nonFieldError[0], Snackbar.LENGTH_SHORT).show()
            }
            val emailError = errorResponse.email
            if (emailError.isNotEmpty()){
                emailErrorReceiver.emailEditLayout().error = emailError[0]
            }

            // When both lists have entries, the Snackbar and the field error appear together; this
            // fallback runs only when both lists are empty.
            if (nonFieldError.isEmpty() && emailError.isEmpty()){
                Snackbar.make(emailErrorReceiver.errorParentView(), R.string.error_download, Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    override fun canHandle(throwable: Throwable): Boolean = throwable is HttpException && throwable.code() == 400


}

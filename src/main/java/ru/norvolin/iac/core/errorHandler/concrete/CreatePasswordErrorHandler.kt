/*
 * Turns a 400 HTTP response from password creation into on-screen feedback by parsing its error
 * body into CreatePasswordErrorResponse. One message from the general or non-password field lists
 * goes to a Snackbar. The first password error goes onto the password input layout, so both kinds
 * of feedback can appear at once.
 */
package ru.norvolin.iac.core.errorHandler.concrete

import com.google.android.material.snackbar.Snackbar

import kotlinx.serialization.ImplicitReflectionSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.parse

import retrofit2.HttpException

import ru.norvolin.iac.api.reponse.error.CreatePasswordErrorResponse
import ru.norvolin.iac.core.errorHandler.BaseErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.receiver.PasswordErrorReceiver

class CreatePasswordErrorHandler (
    private val passwordErrorReceiver : PasswordErrorReceiver
) : BaseErrorHandler(
    passwordErrorReceiver
) {
    @ImplicitReflectionSerializer
    override fun handleError(throwable: Throwable) {
       if (throwable is HttpException){
           //snackbar
           val errorResponse = Json.parse<CreatePasswordErrorResponse>(throwable.response().errorBody()?.string().toString())
           // The branches are checked in order, and the first non-empty list wins, giving only its
           // first entry. For example, an empty nonFieldError, code ["a"] and email ["b"] yield
           // "a", and the email message is not shown.
           val snackbarMessage = when {
               errorResponse.nonFieldError.isNotEmpty() -> {
                   errorResponse.nonFieldError[0]
               }
               errorResponse.code.isNotEmpty() -> {
                   errorResponse.code[0]
               }
               errorResponse.email.isNotEmpty() -> {
                   errorResponse.email[0]
               }
               errorResponse.repeatPassword.isNotEmpty() -> {
                   errorResponse.repeatPassword[0]
               }
               else -> {
                   null
               }
           }

           snackbarMessage?.let {
               // An empty first entry is skipped, so a blank Snackbar is never shown.
               if (it.isNotEmpty()){
                   Snackbar.make(passwordErrorReceiver.errorParentView(), it, Snackbar.LENGTH_SHORT).show()
               }
           }

           //editText
           val passwordError = errorResponse.password
           // This check runs regardless of which message, if any, went to the Snackbar above.
           if (passwordError.isNotEmpty()){
               passwordErrorReceiver.passwordEditLayout().error = passwordError[0]
           }
       }
    }

    override fun canHandle(throwable: Throwable): Boolean {
        return throwable is HttpException && throwable.code() == 400
    }

}

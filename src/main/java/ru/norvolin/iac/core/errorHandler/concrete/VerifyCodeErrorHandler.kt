/*
 * Maps a 400 HTTP response from code verification, parsed into VerifyCodeErrorResponse, onto the
 * screen. The first general error and the first email error each go to a Snackbar, and the first
 * code error goes onto the code input layout.
 */
package ru.norvolin.iac.core.errorHandler.concrete

import com.google.android.material.snackbar.Snackbar

import kotlinx.serialization.ImplicitReflectionSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.parse

import retrofit2.HttpException

import ru.norvolin.iac.api.reponse.error.VerifyCodeErrorResponse
import ru.norvolin.iac.core.errorHandler.BaseErrorHandler
import ru.norvolin.iac.core.errorHandler.concrete.receiver.CodeErrorReceiver

class VerifyCodeErrorHandler(private val codeErrorReceiver: CodeErrorReceiver) : BaseErrorHandler(
    codeErrorReceiver
) {
    @ImplicitReflectionSerializer
    override fun handleError(throwable: Throwable) {
        // Any other kind of throwable passed here is ignored.
        if (throwable is HttpException){
            val errorResponse = Json.parse<VerifyCodeErrorResponse>(throwable.response().errorBody()?.string().toString())
            val nonFieldError = errorResponse.nonFieldError
            if (nonFieldError.isNotEmpty()){
                Snackbar.make(codeErrorReceiver.errorParentView(), nonFieldError[0], Snackbar.LENGTH_SHORT).show()
            }

            val codeError = errorResponse.code
            if (codeError.isNotEmpty()){
                codeErrorReceiver.codeEditLayout().error = codeError[0]
            }

            // Each of the three lists is checked on its own, so one response can raise several
            // messages. When all three are empty nothing is shown, unlike the registration
            // handler's fallback.
            val emailError = errorResponse.email
            if (emailError.isNotEmpty()){
                Snackbar.make(codeErrorReceiver.errorParentView(), emailError[0], Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    override fun canHandle(throwable: Throwable): Boolean = throwable is HttpException && throwable.code() == 400
}

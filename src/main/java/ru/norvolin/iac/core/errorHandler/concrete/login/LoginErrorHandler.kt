/*
 * Turns an HTTP 400 from login into on-screen feedback. The JSON error body is parsed into
 * LoginErrorResponse, its first non-field message goes to a Snackbar, and the first email and
 * password messages go to their input layouts. It matches the same status as
 * ChangePasswordErrorHandler but uses a different response type and fields.
 */
package ru.norvolin.iac.core.errorHandler.concrete.login

import com.google.android.material.snackbar.Snackbar

import kotlinx.serialization.ImplicitReflectionSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.parse

import retrofit2.HttpException

import ru.norvolin.iac.api.reponse.error.LoginErrorResponse
import ru.norvolin.iac.core.errorHandler.BaseErrorHandler

class LoginErrorHandler(private val loginErrorReceiver: LoginErrorReceiver) :
    BaseErrorHandler(loginErrorReceiver) {

    override fun canHandle(throwable: Throwable): Boolean {
        return throwable is HttpException && throwable.code() == 400
    }

    @ImplicitReflectionSerializer
    override fun handleError(throwable: Throwable) {
        if (throwable is HttpException) {
            Json.parse<LoginErrorResponse>(
                throwable.response().errorBody()?.string().toString()
            ).apply {

                // The emptiness check guards it[0]; a list with two messages still shows only its
                // first entry.
                nonFieldError.takeIf { it.isNotEmpty() }?.let {
                    Snackbar.make(
                        loginErrorReceiver.errorParentView(),
                        it[0],
                        Snackbar.LENGTH_SHORT
                    )
                        .show()
                }

                email.takeIf { it.isNotEmpty() }?.let {
                    loginErrorReceiver.emailEditLayout().error = it[0]
                }

                password.takeIf { it.isNotEmpty() }?.let {
                    loginErrorReceiver.passwordEditLayout().error = it[0]
                }
            }
        }
    }
}

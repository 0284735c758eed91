/*
 * Turns an HTTP 400 from a password change into on-screen feedback. handleError parses the JSON
 * error body into ChangePasswordErrorResponse. It shows the first non-field message in a Snackbar
 * and puts the first message for each password field on its matching input layout. Each list is
 * checked on its own, so one response can fill several fields at once.
 */
package ru.norvolin.iac.core.errorHandler.concrete.changePassword

import com.google.android.material.snackbar.Snackbar

import kotlinx.serialization.ImplicitReflectionSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.parse

import retrofit2.HttpException

import ru.norvolin.iac.api.reponse.error.ChangePasswordErrorResponse
import ru.norvolin.iac.core.errorHandler.BaseErrorHandler

class ChangePasswordErrorHandler(
    private val changePasswordErrorReceiver: ChangePasswordErrorReceiver
) : BaseErrorHandler(changePasswordErrorReceiver) {

    override fun canHandle(throwable: Throwable): Boolean {
        return throwable is HttpException && throwable.code() == 400
    }

    @ImplicitReflectionSerializer
    override fun handleError(throwable: Throwable) {
        // Smart casts to HttpException so code() and response() can be used; any other throwable
        // does nothing here.
        if (throwable is HttpException) {
            Json.parse<ChangePasswordErrorResponse>(
                throwable.response().errorBody()?.string().toString()
            ).apply {

                // takeIf skips empty lists so it[0] never indexes an empty list; only the first
                // message of each list is shown.
                nonFieldError.takeIf { it.isNotEmpty() }?.let {
                    Snackbar.make(
                        changePasswordErrorReceiver.errorParentView(),
                        it[0],
                        Snackbar.LENGTH_SHORT
                    )
                        .show()
                }

                oldPassword.takeIf { it.isNotEmpty() }?.let {
                    changePasswordErrorReceiver.passwordEditLayout().error = it[0]
                }

                newPassword.takeIf { it.isNotEmpty() }?.let {
                    changePasswordErrorReceiver.newPasswordEditLayout().error = it[0]
                }

                repeatPassword.takeIf { it.isNotEmpty() }?.let {
                    changePasswordErrorReceiver.repeatPasswordEditLayout().error = it[0]
                }
            }
        }
    }
}

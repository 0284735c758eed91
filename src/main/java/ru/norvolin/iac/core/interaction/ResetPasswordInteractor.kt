/*
 * Asks the server to reset the password for an email once the email passes the validator.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable
import io.reactivex.Single
import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.request.ResetPasswordRequest
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.errorHandler.concrete.invalidEmail.InvalidEmailException
import ru.norvolin.iac.core.utils.validator.CompositeValidator

class ResetPasswordInteractor(private val weSpbApi: WeSpbApi,
                              private val validator: CompositeValidator) : Interactor<ResetPasswordInteractor.Request, Completable> {

    override fun execute(request: ResetPasswordInteractor.Request): Completable {
        return Single.fromCallable {
            // Validation runs on subscription. A rejected email ends the chain with
            // InvalidEmailException, and the reset request is never made.
            if (!validator.validateEmail(request.email)) {
                throw InvalidEmailException()
            }
        }
                .flatMapCompletable {
                    // The email is read from the captured request rather than from the Single's
                    // emitted value.
                    weSpbApi.resetPassword(ResetPasswordRequest(request.email))
                }
    }

    class Request(val email: String)
}

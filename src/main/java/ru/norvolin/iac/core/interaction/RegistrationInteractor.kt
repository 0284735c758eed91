/*
 * Requests account registration for an email. The email is validated and then passed down the
 * chain to the registration API call.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable
import io.reactivex.Single
import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.request.RegistrationRequest
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.errorHandler.concrete.invalidEmail.InvalidEmailException
import ru.norvolin.iac.core.utils.validator.CompositeValidator

class RegistrationInteractor(private val weSpbApi: WeSpbApi,
                             private val validator: CompositeValidator) : Interactor<RegistrationInteractor.Request, Completable> {

    override fun execute(request: RegistrationInteractor.Request): Completable {
        return Single.fromCallable {
            if (!validator.validateEmail(request.email)) {
                throw InvalidEmailException()
            }

            // The validated email is emitted so the next step receives it as its argument. An
            // invalid email fails with InvalidEmailException and no request is sent.
            return@fromCallable request.email
        }
                .flatMapCompletable {
                    weSpbApi.registrationRequest(RegistrationRequest(it))
                }
    }

    class Request(val email: String)
}

/*
 * Verifies a registration confirmation code: the code is checked locally and, only if it passes,
 * the code and email are sent to the server.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable
import io.reactivex.Single

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.request.CheckCodeRequest
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.errorHandler.concrete.invalideCode.InvalidCodeException
import ru.norvolin.iac.core.utils.validator.CompositeValidator

class EmailConfirmInteractor(
    private val validator: CompositeValidator,
    private val weSpbApi: WeSpbApi
) : Interactor<EmailConfirmInteractor.Request, Completable> {

	class Request(
		val code: String,
		val email: String
	)

    /**
     * A failed local check throws InvalidCodeException inside fromCallable, so the Completable
     * errors without making any network call.
     */
    override fun execute(request: Request): Completable = Single
        .fromCallable { if (validator.validateConfirmationCode(request.code).not()) throw InvalidCodeException() }
        .flatMapCompletable { weSpbApi.registrationCheckCode(CheckCodeRequest(request.code, request.email)) }

}

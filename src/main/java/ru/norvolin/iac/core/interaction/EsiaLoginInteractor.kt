/*
 * Completes an ESIA login. The redirect URI and cookie go to the server, auth data is read from
 * the response, the user's own profile is fetched with that cookie and CSRF token, and the pair is
 * stored as an account.
 */
package ru.norvolin.iac.core.interaction

import android.net.Uri

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.HttpException

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.common.Interactor

class EsiaLoginInteractor(
    private val weSpbApi: WeSpbApi,
    private val addAccountInteractor: AddAccountInteractor
) : Interactor<EsiaLoginInteractor.Request, Completable> {

	class Request(
		val requestUri: Uri,
		val cookie: String
	)

    override fun execute(request: Request): Completable {
        /**
         * If no auth data can be read from the response, the chain fails with an HttpException for
         * it, and no profile request is made.
         */
        return weSpbApi.loginEsia(request.requestUri.toString(), request.cookie)
            .flatMap { response ->
                WeSpbApiContracts.AuthData.of(response)?.let { authData ->
                    weSpbApi.getOwnUser(authData.cookie, authData.csrfToken)
                        .map { ownUser -> authData to ownUser }
                } ?: Single.error(HttpException(response))
            }
            .flatMapCompletable { (authData, ownUser) ->
                addAccountInteractor.execute(AddAccountInteractor.Request(authData, ownUser))
            }
    }

}

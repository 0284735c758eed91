/*
 * Logs a user in by email and password as one Completable. The email is checked first. The
 * server's login response is then turned into auth data, which is used to fetch the user's own
 * profile. The auth data and profile travel together as a Pair, so the account can be stored
 * before the device is registered for push messages. If storing or registering fails, the session
 * is logged out before the error is passed on.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.HttpException
import retrofit2.Response
import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.WeSpbApiContracts.AuthData
import ru.norvolin.iac.api.model.OwnUserProfile
import ru.norvolin.iac.api.request.LoginRequest
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.common.extensions.execute
import ru.norvolin.iac.core.deviceId.DeviceId
import ru.norvolin.iac.core.errorHandler.concrete.invalidEmail.InvalidEmailException
import ru.norvolin.iac.core.utils.validator.CompositeValidator

class LoginInteractor(private val weSpbApi: WeSpbApi,
                      private val validator: CompositeValidator,
                      private val addAccountInteractor: AddAccountInteractor,
                      private val registerDeviceInteractor: RegisterDeviceInteractor,
                      private val logoutInteractor: LogoutInteractor,
                      private val _deviceId: DeviceId): Interactor<LoginInteractor.Request, Completable> {
    override fun execute(request: Request): Completable {
        return Single.fromCallable {
            // The check runs when the chain is subscribed, not when it is built. A rejected email
            // ends the chain with InvalidEmailException before any network call.
            if (!validator.validateEmail(request.email)) {
                throw InvalidEmailException()
            }
        }
                .flatMapCompletable {
                    weSpbApi.login(LoginRequest(request.email, request.password))

                            .flatMap { response: Response<Unit> ->
                                val authData = AuthData.of(response)
                                if (authData != null) {
                                    return@flatMap weSpbApi.getOwnUser(authData.cookie, authData.csrfToken)
                                            .map { u -> Pair<AuthData, OwnUserProfile>(authData, u) }
                                }

                                // When AuthData.of yields null, the login response is wrapped in
                                // an HttpException, so the profile request is never made.
                                return@flatMap Single.error<Pair<AuthData, OwnUserProfile>>(HttpException(response))
                            }
                            .flatMapCompletable {
                                val authData = it.first
                                val user = it.second
                                // Device registration starts only after AddAccountInteractor
                                // completes. RegisterDeviceInteractor skips the server call when
                                // AccountHelper finds no account.
                                return@flatMapCompletable addAccountInteractor
                                        .execute(AddAccountInteractor.Request(authData, user))
                                        .andThen( registerDeviceInteractor.execute(RegisterDeviceInteractor.Request(_deviceId.value)))
                                        // При ошибке выходим из аккаунта и пробрасываем ошибку дальше
                                        .onErrorResumeNext {
                                            // Only failures from adding the account or registering
                                            // the device reach here. Errors from login or the
                                            // profile fetch pass straight out without a logout.
                                            logoutInteractor.execute()
                                                    .andThen(Completable.error(it))
                                        }
                            }
                }
    }

    class Request(val email: String, val password: String)
}

/*
 * Registers this device for push messages. The current Firebase token is fetched first. It is then
 * sent to the server together with the caller's device id and the logged-in account's cookie and
 * CSRF token. Without an account nothing is sent and the Completable simply completes.
 */
package ru.norvolin.iac.core.interaction

import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.Completable
import io.reactivex.Single
import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.request.RegisterDeviceRequest
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.manager.auth.AccountHelper

class RegisterDeviceInteractor(
        private val accountHelper: AccountHelper,
        private val weSpbApi: WeSpbApi) : Interactor<RegisterDeviceInteractor.Request, Completable> {
    override fun execute(request: Request): Completable {
        // Single.create bridges the Firebase task's success and failure listeners into Rx, and the
        // token request starts again on each subscription.
        return Single.create<String> { emitter ->
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
                // The Single emits the token on success and the error on failure.
                emitter.onSuccess(it.token)
            }.addOnFailureListener {
                emitter.onError(it)
            }
        }
                .flatMapCompletable {
                    firebaseToken ->
                        accountHelper.withAccount()
                                .run { account ->
                                    if (account != null) {
                                        // The platform field is always sent as the fixed string
                                        // "android".
                                        weSpbApi.registerDevice(
                                                account.cookie,
                                                account.csrfToken,
                                                RegisterDeviceRequest(
                                                        request.deviceId,
                                                        firebaseToken,
                                                        "android")
                                        )
                                    } else {
                                        // Having no logged-in account is not an error. The token
                                        // is still fetched, but registration is skipped.
                                        Completable.complete()
                                    }
                                }
                }
    }

    class Request(val deviceId: String)
}

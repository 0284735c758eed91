/*
 * Sets a password for an email address using a confirmation code, then signs the user in unless
 * the request is a re-creation. The password is checked locally first, then the API is called. On
 * a first-time creation, the auth data and profile body from the response are stored as an
 * account, and then the device is registered with the stored device id.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.HttpException

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.api.request.CreatePasswordRequest
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.deviceId.DeviceId
import ru.norvolin.iac.core.errorHandler.concrete.invalidPassword.InvalidPasswordException
import ru.norvolin.iac.core.utils.validator.CompositeValidator

class CreatePasswordInteractor(
  private val validator: CompositeValidator,
  private val weSpbApi: WeSpbApi,
  private val addAccountInteractor: AddAccountInteractor,
  private val registerDeviceInteractor: RegisterDeviceInteractor,
  private val _deviceId: DeviceId
) : Interactor<CreatePasswordInteractor.Request, Completable> {

	class Request(
		val password: String,
		val email: String,
		val code: String,
		val isRecreate: Boolean
	)

  /**
   * The check runs inside Single.fromCallable, so it is deferred until subscription and
   * InvalidPasswordException becomes an error signal. The API is never called for an invalid
   * password.
   */
  override fun execute(request: Request): Completable = Single
    .fromCallable {
      if (!validator.validatePassword(request.password)) {
        throw InvalidPasswordException()
      }
    }
    .flatMapCompletable {
      // The single password fills both password and repeatPassword, because Request carries only
      // one value.
      weSpbApi
        .createPassword(
          CreatePasswordRequest(
            code = request.code,
            email = request.email,
            password = request.password,
            repeatPassword = request.password
          )
        )
        .flatMapCompletable { response ->
          if (request.isRecreate) {
            // On re-creation the response is not inspected, and no account is added or device
            // registered.
            Completable.complete()
          } else {
            val data = WeSpbApiContracts.AuthData.of(response)
            val profile = response.body()
            if (data != null && profile != null) {
              return@flatMapCompletable addAccountInteractor
                .execute(AddAccountInteractor.Request(data, profile))
                .andThen(
                  registerDeviceInteractor.execute(
                    RegisterDeviceInteractor.Request(_deviceId.value)
                  )
                )
            } else {
              // A response without auth data or without a body fails the chain with an
              // HttpException built from that response.
              return@flatMapCompletable Completable.error(HttpException(response))
            }
          }
        }
    }

}

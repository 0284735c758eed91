/*
 * Responds to an HTTP 401 from Retrofit by sending the user to login through the root coordinator.
 * canHandle does not claim any other error, including other HTTP codes.
 */
package ru.norvolin.iac.core.errorHandler.concrete.account

import retrofit2.HttpException

import ru.norvolin.iac.core.errorHandler.BaseErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.navigation.coordinator.RootCoordinator

class AccountNotFoundErrorHandler(
    errorReceiver: ErrorReceiver,
    private val rootCoordinator: RootCoordinator
) : BaseErrorHandler(errorReceiver) {

    override fun canHandle(throwable: Throwable): Boolean {
        return throwable is HttpException && throwable.code() == 401
    }

    override fun handleError(throwable: Throwable) {
        rootCoordinator.login()
    }
}

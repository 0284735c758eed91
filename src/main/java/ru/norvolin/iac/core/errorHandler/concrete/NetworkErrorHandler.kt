/*
 * Shows the error_no_internet_connection string in a short Snackbar for host-lookup and socket
 * failures.
 */
package ru.norvolin.iac.core.errorHandler.concrete

import com.google.android.material.snackbar.Snackbar

import java.net.SocketException
import java.net.UnknownHostException

import ru.norvolin.iac.R
import ru.norvolin.iac.core.errorHandler.BaseErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver

class NetworkErrorHandler(errorReceiver : ErrorReceiver) : BaseErrorHandler(
    errorReceiver
) {
       override fun handleError(throwable: Throwable) {
            errorReceiver.errorParentView().let {
                Snackbar.make(it, R.string.error_no_internet_connection, Snackbar.LENGTH_SHORT).show()
            }
       }

    override fun canHandle(throwable: Throwable): Boolean = (
            throwable is UnknownHostException ||
                    throwable is SocketException ||
                    (throwable is RuntimeException && throwable.cause is UnknownHostException)
            )
}

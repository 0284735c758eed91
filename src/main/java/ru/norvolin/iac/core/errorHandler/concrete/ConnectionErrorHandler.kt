/*
 * Shows the error_download string in a short Snackbar on the receiver's parent view. canHandle
 * selects the failures this applies to: an HTTP error response or a kotlinx serialization failure.
 */
package ru.norvolin.iac.core.errorHandler.concrete

import com.google.android.material.snackbar.Snackbar

import kotlinx.serialization.SerializationException

import retrofit2.HttpException

import ru.norvolin.iac.R
import ru.norvolin.iac.core.errorHandler.BaseErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver

class ConnectionErrorHandler(errorReceiver : ErrorReceiver) : BaseErrorHandler(
    errorReceiver
) {

    override fun handleError(throwable: Throwable) {
       errorReceiver.errorParentView().let {
           Snackbar.make(it, R.string.error_download, Snackbar.LENGTH_SHORT).show()
       }
    }

    /**
     * Any HTTP status is accepted here, 400 included.
     */
    override fun canHandle(throwable: Throwable) = (throwable is HttpException || throwable is SerializationException
    )
}

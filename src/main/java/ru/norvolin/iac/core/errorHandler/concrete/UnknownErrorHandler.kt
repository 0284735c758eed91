/*
 * Shows the error_unknown string in a short Snackbar on the receiver's parent view for any
 * throwable.
 */
package ru.norvolin.iac.core.errorHandler.concrete

import com.google.android.material.snackbar.Snackbar

import ru.norvolin.iac.R
import ru.norvolin.iac.core.errorHandler.BaseErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver

class UnknownErrorHandler(errorReceiver : ErrorReceiver) : BaseErrorHandler(
    errorReceiver
) {
    override fun handleError(throwable: Throwable) {
        errorReceiver.errorParentView().let {
            Snackbar.make(it, R.string.error_unknown, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Because it accepts every throwable, this handler matches anything it is asked about.
     */
    override fun canHandle(throwable: Throwable) = true
}

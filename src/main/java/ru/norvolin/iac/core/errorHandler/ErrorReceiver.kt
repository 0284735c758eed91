/*
 * Supplies the view that errors are shown against.
 */
package ru.norvolin.iac.core.errorHandler

import android.view.View

interface ErrorReceiver {

    fun errorParentView(): View

}

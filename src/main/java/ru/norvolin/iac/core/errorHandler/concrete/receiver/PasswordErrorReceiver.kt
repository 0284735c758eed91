package ru.norvolin.iac.core.errorHandler.concrete.receiver

import com.google.android.material.textfield.TextInputLayout

import ru.norvolin.iac.core.errorHandler.ErrorReceiver

/**
 * Supplies the layout whose error a handler sets when the server rejects this field.
 */
interface PasswordErrorReceiver : ErrorReceiver {

    fun passwordEditLayout(): TextInputLayout
}

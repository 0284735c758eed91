/*
 * Declares the checks applied to emails, passwords, confirmation codes, required text and Esia
 * completion URIs.
 */
package ru.norvolin.iac.core.utils.validator

import android.net.Uri

interface CompositeValidator {

  fun validateEmail(email: String): Boolean

  fun validatePassword(password: String): Boolean

  fun validateConfirmationCode(code: String): Boolean

  fun validateEmptyText(text: String): Boolean

  fun validateEsiaCompleteUri(uri: Uri): Boolean
}

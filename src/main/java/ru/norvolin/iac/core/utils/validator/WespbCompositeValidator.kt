/*
 * Implements the validator with fixed rules: the platform email pattern, at least six password
 * characters, exactly four code characters, and a host and path-prefix match against the server's
 * completion URI.
 */
package ru.norvolin.iac.core.utils.validator

import android.net.Uri
import android.util.Patterns

import ru.norvolin.iac.api.WeSpbApiContracts

class WespbCompositeValidator(
    private val server: WeSpbApiContracts.Server
) : CompositeValidator {

  override fun validateEmail(email: String): Boolean {

    return Patterns.EMAIL_ADDRESS.matcher(email).matches()
  }

  override fun validatePassword(password: String): Boolean {

    // Counts characters only, so "abcde" (5) fails and "abcdef" passes.
    return password.length >= 6
  }

  override fun validateConfirmationCode(code: String): Boolean {

    return code.length == 4
  }

  override fun validateEmptyText(text: String): Boolean {

    return text.isNotEmpty()
  }

  override fun validateEsiaCompleteUri(uri: Uri): Boolean {

    val completeUri = WeSpbApiContracts.getLoginCompleteEsiaPath(server)
    val uriPath = uri.path
    val completeUriPath = completeUri.path

    // Passes only when the hosts match and the path starts with the completion path; a null path
    // on either side fails.
    return uri.host == completeUri.host
        && uriPath != null && completeUriPath != null
        && uriPath.startsWith(completeUriPath)
  }
}

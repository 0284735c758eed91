/*
 * Serializable body with one email field, shaped like RegistrationRequest but a separate type.
 */
package ru.norvolin.iac.api.request

import kotlinx.serialization.Serializable

@Serializable
class ResetPasswordRequest(
    val email: String
)

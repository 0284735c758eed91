/*
 * Serializable body holding one email field, serialized under the key email.
 */
package ru.norvolin.iac.api.request

import kotlinx.serialization.Serializable

@Serializable
class RegistrationRequest(
    val email: String
)

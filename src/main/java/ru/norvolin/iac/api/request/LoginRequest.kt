/*
 * Serializable body pairing an email and password, keyed by their property names.
 */
package ru.norvolin.iac.api.request

import kotlinx.serialization.Serializable

@Serializable
class LoginRequest(
    val email: String,
    val password: String
)

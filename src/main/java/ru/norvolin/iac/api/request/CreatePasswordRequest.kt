/*
 * Serializable body with email, code and a password given twice; only the repeat is renamed, to
 * repeat_password.
 */
package ru.norvolin.iac.api.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class CreatePasswordRequest(
    val code: String,
    val email: String,
    val password: String,
    @SerialName("repeat_password") val repeatPassword: String
)

/*
 * Models a JSON error body for password creation, with one message list per field.
 */
package ru.norvolin.iac.api.reponse.error

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing key decodes as an empty list; code, email and password keep their JSON names.
 */
@Serializable
class CreatePasswordErrorResponse(
    @SerialName("non_field_errors")
    val nonFieldError: List<String> = emptyList(),
    val code: List<String> = emptyList(),
    val email: List<String> = emptyList(),
    val password: List<String> = emptyList(),
    @SerialName("repeat_password")
    val repeatPassword: List<String> = emptyList()
)

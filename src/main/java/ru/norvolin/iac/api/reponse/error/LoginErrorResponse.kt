package ru.norvolin.iac.api.reponse.error

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body of a rejected login. Every list defaults to empty, so a key missing from the error body
 * decodes as no messages.
 */
@Serializable
class LoginErrorResponse(
    @SerialName("non_field_errors")
    val nonFieldError: List<String> = emptyList(),
    val email: List<String> = emptyList(),
    val password: List<String> = emptyList()
)

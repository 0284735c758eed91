/*
 * Models a JSON error body for a password change, where each key maps to a list of messages.
 */
package ru.norvolin.iac.api.reponse.error

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every list defaults to empty, so a key missing from the JSON decodes as an empty list.
 */
@Serializable
class ChangePasswordErrorResponse(
    @SerialName("non_field_errors")
    val nonFieldError: List<String> = emptyList(),
    @SerialName("old_password")
    val oldPassword: List<String> = emptyList(),
    @SerialName("new_password1")
    val newPassword: List<String> = emptyList(),
    @SerialName("new_password2")
    val repeatPassword: List<String> = emptyList()
)

/*
 * Serializable body with the current password and the new one entered twice, under snake_case JSON
 * keys.
 */
package ru.norvolin.iac.api.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChangePasswordRequest(
    @SerialName("old_password") val oldPassword: String,
    @SerialName("new_password1") val newPassword: String,
    @SerialName("new_password2") val repeatPassword: String
)

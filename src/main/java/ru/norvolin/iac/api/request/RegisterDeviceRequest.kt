/*
 * Serializable body of three strings; both ids use snake_case keys, while type keeps its property
 * name.
 */
package ru.norvolin.iac.api.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class RegisterDeviceRequest(
    @SerialName("device_id") val deviceId: String,
    @SerialName("registration_id") val registrationId: String,
    val type: String
)

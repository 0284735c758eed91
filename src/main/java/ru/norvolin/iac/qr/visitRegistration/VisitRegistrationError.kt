/*
 * Serializable error with two optional string lists under keys participant_error and event; a
 * missing key leaves its list null.
 */
package ru.norvolin.iac.qr.visitRegistration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VisitRegistrationError(
    @SerialName("participant_error") val participantError: List<String>? = null,
    @SerialName("event") val event: List<String>? = null
)

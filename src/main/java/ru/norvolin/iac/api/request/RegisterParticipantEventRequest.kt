/*
 * Serializable body pairing an event and a visitor by id; SerialName sets JSON keys that differ
 * from the property names.
 */
package ru.norvolin.iac.api.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class RegisterParticipantEventRequest(
    @SerialName("event") val eventId: Long,
    @SerialName("visitor") val visitorId: Long,
    @SerialName("registration_method") val registrationMethod: String
)

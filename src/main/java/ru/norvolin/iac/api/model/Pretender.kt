/*
 * Serializable pretender record; its event id and name map to the snake_case JSON keys event_id
 * and event_name.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Pretender(
    val id: Long,
    val name: String,
    val surname: String,
    val image: String,
    val specialisation: String,
    @SerialName("event_id")
    val eventId: Long,
    @SerialName("event_name")
    val eventName: String
)

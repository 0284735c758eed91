/*
 * Serializable team record whose participant count comes from the snake_case key
 * participant_count; logo may be null.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class UserTeam(
    val id: Long,
    val name: String,
    val logo: Image?,
    @SerialName("participant_count") val participantCount: Int
)

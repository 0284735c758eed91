/*
 * Serializable team membership linking a Participant, with is_leader mapped to isLeader.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class TeamParticipant(
    val id: Long,
    val user: Participant,
    @SerialName("is_leader") val isLeader: Boolean
)

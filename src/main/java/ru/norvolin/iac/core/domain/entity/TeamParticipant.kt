/*
 * Pairs a Participant with its own Long id and an isLeader flag.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

data class TeamParticipant(
    override val id: Long,
    val user: Participant,
    val isLeader: Boolean,
) : BaseEntity<Long, TeamParticipant>(id)

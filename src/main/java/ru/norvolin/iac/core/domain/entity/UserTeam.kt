/*
 * Summarises one entry of UserProfile.teams: a team's name, optional logo and participant count.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

data class UserTeam(
    override val id: Long,
    val name: String,
    val logo: Image?,
    val participantCount: Int
) : BaseEntity<Long, UserTeam>(id)

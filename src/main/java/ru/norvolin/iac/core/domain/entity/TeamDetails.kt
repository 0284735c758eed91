/*
 * Immutable team record with contacts, a leader and participants, keyed by a Long id given to
 * BaseEntity.
 */
package ru.norvolin.iac.core.domain.entity

import android.net.Uri

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.domain.BaseEntity

/**
 * Only logo, phone and site may be null.
 */
data class TeamDetails(
    override val id: Long,
    val name: String,
    val logo: Image?,
    val description: String,
    val leader: TeamUser,
    val participants: ImmutableList<TeamParticipant>,
    val phone: String?,
    val email: String,
    val site: Uri?,
) : BaseEntity<Long, TeamDetails>(id)

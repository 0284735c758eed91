/*
 * Immutable team profile with the same contact and leader fields as TeamDetails, but carrying a
 * doneCompetitions list of Achievement values instead of participants.
 */
package ru.norvolin.iac.core.domain.entity

import android.net.Uri

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.domain.BaseEntity
import ru.norvolin.iac.core.domain.value.Achievement

/**
 * Only logo, phone and site may be null.
 */
data class TeamProfile(
    override val id: Long,
    val name: String,
    val logo: Image?,
    val description: String,
    val leader: TeamUser,
    val phone: String?,
    val email: String,
    val site: Uri?,
    val doneCompetitions: ImmutableList<Achievement>,
) : BaseEntity<Long, TeamProfile>(id)

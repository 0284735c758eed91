/*
 * Immutable team record with a required leader and description; logo, phone, email and web Uri may
 * be null.
 */
package ru.norvolin.iac.core.domain.entity

import android.net.Uri

import ru.norvolin.iac.common.domain.BaseEntity

data class Team(
	override val id: Long,
	val name: String,
	val logo: Image?,
	val description: String,
	val leader: TeamUser,
	val phone: String?,
	val email: String?,
	val web: Uri?,
) : BaseEntity<Long, Team>(id)

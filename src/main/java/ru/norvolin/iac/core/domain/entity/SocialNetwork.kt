/*
 * Immutable record pairing an id with a link kept as a String.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

data class SocialNetwork(
	override val id: Long,
	val link: String
) : BaseEntity<Long, SocialNetwork>(id)

/*
 * Immutable program record holding its Organizer; education type, payment and study format are
 * plain strings.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

data class Program (
	override val id: Long,
	val name: String,
	val organisation: Organizer,
	val educationType: String,
	val payment: String,
	val studyFormat: String,
) : BaseEntity<Long, Program>(id)

/*
 * Immutable pretender record tied to an event by eventId; unlike Participant, every field is
 * required.
 */
package ru.norvolin.iac.core.domain.entity

import android.net.Uri

import ru.norvolin.iac.common.domain.BaseEntity

data class Pretender (
	override val id: Long,
	val eventId: Long,
	val name: String,
	val surname: String,
	val image: Uri,
	val specialisation: String,
	val eventName: String
) : BaseEntity<Long, Pretender>(id)

/*
 * Immutable participant record: the personal fields may each be null, but specialities is always a
 * list.
 */
package ru.norvolin.iac.core.domain.entity

import java.util.Date

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.domain.BaseEntity
import ru.norvolin.iac.core.domain.type.SexType

/**
 * Hands its id to BaseEntity.
 */
data class Participant(
	override val id: Long,
	val fio: String?,
	val sex: SexType?,
	val photo: Image?,
	val dateOfBirth: Date?,
	val specialities: ImmutableList<Value>
): BaseEntity<Long, Participant>(id)

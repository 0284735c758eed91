/*
 * Fuller person record than TeamUser: id and fio are required, while sex, photo, separate name
 * parts and birth date may be null.
 */
package ru.norvolin.iac.core.domain.entity

import java.util.Date

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.domain.BaseEntity
import ru.norvolin.iac.core.domain.type.SexType

/**
 * Specialities are held as an ImmutableList of Value items.
 */
data class TeamUserDetails(
    override val id: Long,
    val fio: String,
    val sex: SexType?,
    val photo: Image?,
    val firstName: String?,
    val lastName: String?,
    val middleName: String?,
    val dateOfBirth: Date?,
    val specialities: ImmutableList<Value>,
) : BaseEntity<Long, TeamUserDetails>(id)

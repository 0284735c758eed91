/*
 * Person summary used as a team's leader; every field, including id, is nullable, so BaseEntity
 * takes Long?.
 */
package ru.norvolin.iac.core.domain.entity

import java.util.Date

import ru.norvolin.iac.common.domain.BaseEntity
import ru.norvolin.iac.core.domain.type.SexType

data class TeamUser(
    override val id: Long?,
    val fio: String?,
    val dateOfBirth: Date?,
    val photo: Image?,
    val sex: SexType?,
) : BaseEntity<Long?, TeamUser>(id)

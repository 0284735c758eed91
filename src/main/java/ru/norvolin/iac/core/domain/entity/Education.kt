/*
 * Records one education entry: its level as a Value, the institution, the speciality direction and
 * an optional end year.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

data class Education(
    override val id: Long,
    val educationLevel: Value,
    val institution: String,
    val specialityDirection: String,
    val endYear: Int?
) : BaseEntity<Long, Education>(id)

/*
 * Describes a named event with an optional interaction format value, a start date and a nullable
 * end date.
 */
package ru.norvolin.iac.core.domain.entity

import java.util.Date

import ru.norvolin.iac.common.domain.BaseEntity

data class AchievementEvent(
    override val id: Long,
    val name: String,
    val interactionFormat: Value?,
    val startDate: Date,
    val endDate: Date?
) : BaseEntity<Long, AchievementEvent>(id)

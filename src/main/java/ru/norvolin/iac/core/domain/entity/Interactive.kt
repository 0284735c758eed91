/*
 * Domain entity with a Long id, a start and end date, optional participant limits, free-text
 * requirements and an immutable list of nominations.
 */
package ru.norvolin.iac.core.domain.entity

import java.util.Date

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.domain.BaseEntity

/**
 * Both participant limits are nullable, so either bound may be absent, and the constructor does no
 * range checks.
 */
data class Interactive(
    override val id: Long,
    val startDate: Date,
    val endDate: Date,
    val participantLimitMin: Int?,
    val participantLimitMax: Int?,
    val additionalRequirements: String,
    val nominations: ImmutableList<Value>,
) : BaseEntity<Long, Interactive>(id)

/*
 * Immutable event news entry with a Long id, an optional Image, nomination and type strings, a
 * start and end Date, and an optional format Value.
 */
package ru.norvolin.iac.core.domain.entity

import java.util.Date

import ru.norvolin.iac.common.domain.BaseEntity

data class EventNews(
    override val id: Long,
    val name: String,
    val image: Image?,
    val nomination: String,
    val startDate: Date,
    val endDate: Date,
    val type: String,
    val interactionFormat: Value?
) : BaseEntity<Long, EventNews>(id)

/*
 * Immutable event entity holding a start and end Date, optional place and coordinates, payment,
 * favorite flag, rating count and average, and optional interactive details, with its Long id
 * passed to BaseEntity.
 */
package ru.norvolin.iac.core.domain.entity

import android.net.Uri

import java.util.Date

import ru.norvolin.iac.common.domain.BaseEntity
import ru.norvolin.iac.core.domain.type.InteractiveEventStatus
import ru.norvolin.iac.core.domain.value.Payment

data class Event(
    override val id: Long,
    val name: String,
    val image: Uri?,
    val interactionFormat: String?,
    val isOnline: Boolean,
    val place: String?,
    val latitude: String?,
    val longitude: String?,
    val startDate: Date,
    val endDate: Date,
    val timeSpending: String,
    val payment: Payment,
    val isFavorite: Boolean,
    val hasInteractive: Boolean?,
    val interactiveEventStatus: InteractiveEventStatus?,
    val interactive: Interactive?,
    val interactiveStatusDisplay: String?,
    val ratesCount: Int,
    val averageRate: Double?,
    val isDobroEvent: Boolean?,
    val dobroEventLink: String?
) : BaseEntity<Long, Event>(id) {
    /**
     * Three kinds, EVENT, PROJECT and COMPETITION, scoped under Event.
     */
    enum class Type {
        EVENT, PROJECT, COMPETITION
    }
}

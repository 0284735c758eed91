package ru.norvolin.iac.core.domain.entity

import android.net.Uri
import java.util.Date
import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.common.domain.BaseEntity
import ru.norvolin.iac.core.domain.type.InteractiveEventStatus
import ru.norvolin.iac.core.domain.value.Payment
import ru.norvolin.iac.core.domain.value.Type

/**
 * Domain-сущность детального просмотра события.
 */
data class EventDetail(
    override val id: Long,
    val image: Uri?,
    val type: Type,
    val activity: Value?,
    val interactionFormat: Value?,
    val organizer: Organizer?,
    val payment: Payment,
    val createdAt: String,
    val updatedAt: String,
    val name: String,
    val description: String,
    val place: String,
    val latitude: Double?,
    val longitude: Double?,
    val isOrganisationAddress: Boolean,
    val isOnline: Boolean,
    val startDate: Date,
    val endDate: Date?,
    val timeSpending: String,
    val requestEmail: String,
    val status: Int,
    val isBlocked: Boolean,
    val createdBy: Long?,
    val updatedBy: Long?,
    val district: Long?,
    val otherCount: Int,
    val interactive: Interactive?,
    val hasInteractive: Boolean?,
    val interactiveEventStatus: InteractiveEventStatus?,
    val interactiveStatusDisplay: String?,
    val targetAudiences: ImmutableList<Value>,
    val hasPermRegistrationParticipants: Boolean,
    val ratesCount: Int,
    val averageRate: Double?,
    val isDobroEvent: Boolean?,
    val dobroEventLink: String?,
    val dobroOrganizerName: String?,
    val dobroOrganizerImage: String?,
) : BaseEntity<Long, EventDetail>(id)

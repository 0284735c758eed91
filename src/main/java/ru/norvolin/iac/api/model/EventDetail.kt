/*
 * Describes one event's full record as decoded by kotlinx.serialization, mapping snake_case JSON
 * keys onto camelCase properties through @SerialName. Image, coordinates, start and end dates and
 * the interactive status go through the named custom serializers, which yield a Uri, nullable
 * Doubles, java.util.Date values and an InteractiveEventStatus. The class holds only immutable
 * vals and no logic, so any conversion rules live in those serializers and in the nested types it
 * references.
 */
package ru.norvolin.iac.api.model

import android.net.Uri
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.CoordinatesSerializer
import ru.norvolin.iac.api.serealizers.DateSerializer
import ru.norvolin.iac.api.serealizers.ImageSerializer
import ru.norvolin.iac.api.serealizers.InteractiveEventStatusSerializer

@Serializable
class EventDetail(
    val id: Long,
    val type: Type,
    @Serializable(with = ImageSerializer::class)
    val image: Uri? = null,
    val activity: Value?,
    @SerialName("interaction_format")
    val interactionFormat: Value?,
    val organizer: Organizer? = null,
    val payment: Payment,
    @SerialName("created_at")
    val createdAt: String,
    @SerialName("updated_at")
    val updatedAt: String,
    val name: String,
    val description: String,
    val place: String,
    @Serializable(with = CoordinatesSerializer::class)
    val latitude: Double?,
    @Serializable(with = CoordinatesSerializer::class)
    val longitude: Double?,
    @SerialName("is_organization_address")
    val isOrganisationAddress: Boolean,
    @SerialName("is_online")
    val isOnline: Boolean,
    @Serializable(with = DateSerializer::class)
    @SerialName("start_date")
    val startDate: Date,
    @Serializable(with = DateSerializer::class)
    @SerialName("end_date")
    val endDate: Date?,
    @SerialName("time_spending")
    val timeSpending: String,
    @SerialName("request_email")
    val requestEmail: String,
    val status: Int,
    @SerialName("is_blocked")
    val isBlocked: Boolean,
    @SerialName("created_by")
    val createdBy: Long?,
    @SerialName("updated_by")
    val updatedBy: Long?,
    val district: Long?,
    @SerialName("other_count")
    val otherCount: Int,

    val interactive: Interactive?,
    @SerialName("has_interactive")
    val hasInteractive: Boolean?,
    @Serializable(with = InteractiveEventStatusSerializer::class)
    @SerialName("interactive_status")
    val interactiveEventStatus: InteractiveEventStatus?,
    @SerialName("interactive_status_display")
    val interactiveStatusDisplay: String?,

    @SerialName("target_audiences")
    val targetAudiences: List<Value>,
    @SerialName("has_perm_registration_participants")
    val hasPermRegistrationParticipants: Boolean,
    @SerialName("rates_count")
    val ratesCount: Int,
    @SerialName("average_rate")
    val averageRate: Double? = null,
    @SerialName("is_dobro_event")
    val isDobroEvent: Boolean? = false,
    @SerialName("dobro_event_link")
    val dobroEventLink: String? = null,
    @SerialName("dobro_organizer_name")
    val dobroOrganizerName: String? = null,
    @SerialName("dobro_organizer_image")
    val dobroOrganizerImage: String? = null
)

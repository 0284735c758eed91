/*
 * Holds one event as decoded by kotlinx.serialization from JSON with snake_case keys. Custom
 * serializers turn the image value into a Uri, the start and end values into Date, and the
 * interactive status value into an InteractiveEventStatus. Payment and Interactive are nested
 * serializable objects.
 */
package ru.norvolin.iac.api.model

import android.net.Uri
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.DateSerializer
import ru.norvolin.iac.api.serealizers.ImageSerializer
import ru.norvolin.iac.api.serealizers.InteractiveEventStatusSerializer

/**
 * Only image, interactionFormat, averageRate, isDobroEvent and dobroEventLink have defaults, so
 * only their keys may be missing. Under default Json settings, every other key must appear even
 * when its property is nullable, such as place. A missing key fails decoding.
 */
@Serializable
class Event (
    @SerialName("id") val id: Long,
    @SerialName("name") val name: String,
    @Serializable(with = ImageSerializer::class)
    @SerialName("image") val image: Uri? = null,
    @SerialName("interaction_format") val interactionFormat: String? = null,
    @SerialName("is_online")  val isOnline: Boolean,
    @SerialName("place")  val place: String?,
    @SerialName("latitude")  val latitude: String?,
    @SerialName("longitude")  val longitude: String?,
    @Serializable(with = DateSerializer::class)
    @SerialName("start_date") val startDate: Date,
    @Serializable(with = DateSerializer::class)
    @SerialName("end_date") val endDate: Date,
    @SerialName("time_spending") val timeSpending: String,
    @SerialName("payment") val payment: Payment,
    @SerialName("is_favorite") val isFavorite: Boolean,
    @SerialName("has_interactive") val hasInteractive: Boolean?,
    @Serializable(with = InteractiveEventStatusSerializer::class)
    @SerialName("interactive_status") val interactiveEventStatus: InteractiveEventStatus?,
    @SerialName("interactive") val interactive: Interactive?,
    @SerialName("interactive_status_display") val interactiveStatusDisplay: String?,
    @SerialName("rates_count") val ratesCount: Int,
    @SerialName("average_rate") val averageRate: Double? = null,
    @SerialName("is_dobro_event") val isDobroEvent: Boolean? = false,
    @SerialName("dobro_event_link") val dobroEventLink: String? = null
)

/*
 * Serializable event record: both dates are converted by DateSerializer, snake_case keys map to
 * camelCase properties, and interactionFormat and endDate accept null.
 */
package ru.norvolin.iac.api.model

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.DateSerializer

@Serializable
class AchievementEvent(
    val id: Long,
    val name: String,
    @SerialName("interaction_format") val interactionFormat: Value?,
    @SerialName("start_date") @Serializable(DateSerializer::class) val startDate: Date,
    @SerialName("end_date") @Serializable(DateSerializer::class) val endDate: Date?
)

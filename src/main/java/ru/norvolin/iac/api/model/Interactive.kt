/*
 * Models an interactive event for kotlinx.serialization. Snake_case keys map to camelCase
 * properties, and both dates are read and written through DateSerializer.
 */
package ru.norvolin.iac.api.model

import java.util.Date

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import ru.norvolin.iac.api.serealizers.DateSerializer

/**
 * Both participant limits are nullable, so either bound may be left unset.
 */
@Serializable
class Interactive(
    val id: Long,
    @Serializable(DateSerializer::class)
    @SerialName("start_date")
    val startDate: Date,
    @Serializable(DateSerializer::class)
    @SerialName("end_date")
    val endDate: Date,
    @SerialName("participant_limit_min")
    val participantLimitMin: Int?,
    @SerialName("participant_limit_max")
    val participantLimitMax: Int?,
    @SerialName("additional_requirements")
    val additionalRequirements: String,
    val nominations: List<Value>
)

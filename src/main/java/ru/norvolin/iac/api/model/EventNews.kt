/*
 * Serializable event item whose snake_case JSON keys map to camelCase fields, with both dates read
 * through DateSerializer.
 */
package ru.norvolin.iac.api.model

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.DateSerializer

/**
 * Image and interactionFormat are the only nullable fields, and no field has a default.
 */
@Serializable
class EventNews(
    val id: Long,
    val name: String,
    val image: Image?,
    val nomination: String,
    @SerialName("start_date")
    @Serializable(with = DateSerializer::class)
    val startDate: Date,
    @SerialName("end_date")
    @Serializable(with = DateSerializer::class)
    val endDate: Date,
    val type: String,
    @SerialName("interaction_format")
    val interactionFormat: Value?
)

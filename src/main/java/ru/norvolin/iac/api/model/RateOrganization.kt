/*
 * Decodes a rate entry from JSON with a nested RateComment and RateUser, and turns created_at into
 * a java.util.Date through DateSerializer.
 */
package ru.norvolin.iac.api.model

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.DateSerializer

@Serializable
class RateOrganization(
    val id: Long,
    val rate: Double,

    @Serializable(with = DateSerializer::class)
    @SerialName("created_at")
    val createdAt: Date,

    val comment: RateComment,
    val user: RateUser
)

/*
 * Serializable record of a restricted value, a text bonus balance and an update time read by
 * DateSerializer; each defaults to null, so absent JSON keys decode.
 */
package ru.norvolin.iac.api.model

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.DateSerializer

@Serializable
class Ekp(
    @SerialName("restricted_value")
    val restrictedValue: String? = null,
    @SerialName("bonus_balance")
    val bonusBalance: String? = null,
    @SerialName("updated_at")
    @Serializable(with = DateSerializer::class)
    val updatedAt: Date? = null
)

/*
 * Serializable description of an organisation whose logo, phone and web site values pass through
 * the custom image, phone and URI serializers, while snake_case serial names map to camelCase
 * properties.
 */
package ru.norvolin.iac.api.model

import android.net.Uri
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.ImageSerializer
import ru.norvolin.iac.api.serealizers.PhoneSerializer
import ru.norvolin.iac.api.serealizers.UriSerializer

/**
 * Only logo and averageRate default to null when absent from input; every other property,
 * including the nullable studyAreaType, has no default and must be supplied.
 */
@Serializable
class Organisation(
    val id: Long,
    @Serializable(with = ImageSerializer::class)
    val logo: Uri? = null,
    val name: String,
    @SerialName("full_name")
    val fullName: String,
    val addresses: List<Address>,
    @Serializable(with = PhoneSerializer::class)
    val phone: String,
    @SerialName("web_site")
    @Serializable(with = UriSerializer::class)
    val site: Uri,
    @SerialName("study_area_type")
    val studyAreaType: String?,
    @SerialName("is_favorite")
    val isFavorite: Boolean,
    @SerialName("rates_count")
    val ratesCount: Int,
    @SerialName("average_rate")
    val averageRate: Double? = null
)

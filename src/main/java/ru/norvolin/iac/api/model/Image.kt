/*
 * Serializable description of a file, whose url is turned into an Android Uri by ImageSerializer.
 */
package ru.norvolin.iac.api.model

import android.net.Uri
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.ImageSerializer

/**
 * No property has a default, so decoding fails if any of the four keys is missing.
 */
@Serializable
class Image(
    val id: String,
    @Serializable(with = ImageSerializer::class) val url: Uri,
    @SerialName("original_name") val originalName: String,
    @SerialName("is_image") val isImage: Boolean
)

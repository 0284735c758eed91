/*
 * Holds organizer data decoded with kotlinx.serialization, where snake_case keys map to properties
 * through SerialName. The logo, web site and phone fields use their own serializers instead of the
 * default ones.
 */
package ru.norvolin.iac.api.model

import android.net.Uri
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.ImageSerializer
import ru.norvolin.iac.api.serealizers.PhoneSerializer
import ru.norvolin.iac.api.serealizers.UriSerializer

/**
 * Only logo has a default, so it alone may be missing from the input; site and publicEmail accept
 * null but their keys must still be present.
 */
@Serializable
class Organizer(
    val id: Long,
    @Serializable(ImageSerializer::class)
    val logo: Uri? = null,
    val name: String,
    @SerialName("full_name")
    val fullName: String,
    val description: String,
    @SerialName("web_site")
    @Serializable(UriSerializer::class)
    val site: Uri?,
    @SerialName("public_email")
    val publicEmail: String?,
    @Serializable(PhoneSerializer::class)
    val phone: String,
    val vk: String,
    val facebook: String,
    val instagram: String,
    val twitter: String
)

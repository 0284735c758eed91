/*
 * Turns relative image paths from the server into absolute Uris built from the scheme and host of
 * BuildConfig.SERVER, and writes Uris back as their full string form.
 */
package ru.norvolin.iac.api.serealizers

import android.net.Uri

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.Serializer
import kotlinx.serialization.PrimitiveDescriptor
import kotlinx.serialization.PrimitiveKind

import ru.norvolin.iac.BuildConfig
import ru.norvolin.iac.api.WeSpbApiContracts

@Serializer(forClass = Uri::class)
object ImageSerializer : KSerializer<Uri> {
    override val descriptor: SerialDescriptor =
        PrimitiveDescriptor("Image", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Uri {
        val path = decoder.decodeString()
        return when {
            path.isNotEmpty() -> BuildConfig.SERVER.let {
                Uri.Builder()
                    .scheme(it.uriScheme.schemeName)
                    .authority(it.host)
                    .appendEncodedPath(path.removePrefix("/"))
                    .build()
            }
            else -> Uri.EMPTY
        }
    }

    override fun serialize(encoder: Encoder, obj: Uri) {
        encoder.encodeString(obj.toString())
    }
}

/*
 * Converts between URI strings and android.net.Uri, parsing non-empty strings as they are and
 * writing a Uri back with toString.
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

@Serializer(forClass = Uri::class)
object UriSerializer : KSerializer<Uri> {
    override val descriptor: SerialDescriptor =
        PrimitiveDescriptor("Uri", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Uri {
        val string = decoder.decodeString()
        // An empty string maps to the shared Uri.EMPTY constant. Uri.parse does no validation, so
        // any non-empty text gives a Uri.
        return when {
            string.isNotEmpty() -> Uri.parse(string)
            else -> Uri.EMPTY
        }
    }

    override fun serialize(encoder: Encoder, obj: Uri) {
        encoder.encodeString(obj.toString())
    }
}

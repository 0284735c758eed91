/*
 * Converts between coordinate values sent as JSON strings and nullable Doubles, declaring a string
 * primitive so the value stays textual on the wire.
 */
package ru.norvolin.iac.api.serealizers

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.Serializer
import kotlinx.serialization.PrimitiveDescriptor
import kotlinx.serialization.PrimitiveKind

@Serializer(forClass = Double::class)
object CoordinatesSerializer : KSerializer<Double?> {
    override val descriptor: SerialDescriptor =
        PrimitiveDescriptor("Coordinates", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Double? {
        // Text that does not parse as a number, such as an empty string or "abc", gives null
        // instead of throwing.
        return decoder.decodeString().toDoubleOrNull()
    }

    override fun serialize(encoder: Encoder, obj: Double?) {
        encoder.encodeString(obj.toString())
    }
}

/*
 * Maps status strings to InteractiveEventStatus constants regardless of case when reading, and
 * writes constant names in lower case, so a value and its upper-case form decode to the same
 * constant.
 */
package ru.norvolin.iac.api.serealizers

import java.util.Locale

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.Serializer
import kotlinx.serialization.internal.StringDescriptor

import ru.norvolin.iac.api.model.InteractiveEventStatus

@Serializer(forClass = InteractiveEventStatus::class)
object InteractiveEventStatusSerializer : KSerializer<InteractiveEventStatus> {
    override val descriptor: SerialDescriptor =
        StringDescriptor

    /**
     * Upper-casing with Locale.ROOT keeps the mapping independent of the device language. A string
     * that names no constant makes valueOf throw IllegalArgumentException.
     */
    override fun deserialize(decoder: Decoder): InteractiveEventStatus =
        InteractiveEventStatus.valueOf(
            decoder.decodeString().toUpperCase(Locale.ROOT)
        )

    override fun serialize(encoder: Encoder, obj: InteractiveEventStatus) {
        encoder.encodeString(obj.name.toLowerCase(Locale.ROOT))
    }
}

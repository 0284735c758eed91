/*
 * Deserializes phone numbers by putting the PHONE_PREFIX constant in front of the received string,
 * and leaves empty strings unchanged.
 */
package ru.norvolin.iac.api.serealizers

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.Serializer
import kotlinx.serialization.PrimitiveDescriptor
import kotlinx.serialization.PrimitiveKind

@Serializer(forClass = String::class)
object PhoneSerializer : KSerializer<String> {
    private const val PHONE_PREFIX = "+7"
    override val descriptor: SerialDescriptor =
        PrimitiveDescriptor("Filter", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): String {
        val phone = decoder.decodeString()
        return when {
            // For example, "9001234567" becomes "+79001234567". The prefix is added without
            // checking whether the input already starts with it.
            phone.isNotEmpty() -> "$PHONE_PREFIX$phone"
            else -> phone
        }
    }

    override fun serialize(encoder: Encoder, obj: String) {
        encoder.toString()
    }
}

/*
 * Reads server date strings into java.util.Date using the shared formats in WeSpbApiContracts,
 * choosing date-only or date-time parsing by string length, and writes dates back in the date-only
 * format.
 */
package ru.norvolin.iac.api.serealizers

import java.util.Date

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.Serializer
import kotlinx.serialization.PrimitiveDescriptor
import kotlinx.serialization.PrimitiveKind

import ru.norvolin.iac.api.WeSpbApiContracts

@Serializer(forClass = Date::class)
object DateSerializer : KSerializer<Date> {
    override val descriptor: SerialDescriptor =
        PrimitiveDescriptor("Date", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Date {
        val date = decoder.decodeString()
        // A blank or whitespace-only string is not parsed and gives a new Date, which is the
        // current moment.
        return when {
            // For example, a value ending in ".1234567" keeps only ".123", because the regex
            // captures the dot and three digits and drops every digit after them.
            date.isNotBlank() -> when {
                // Strings of at most 10 characters are parsed with the date-only format, and
                // longer ones with the date-time format, their fraction cut to milliseconds.
                date.length <= 10 -> WeSpbApiContracts.serverDateFormat.parse(date)
                else -> WeSpbApiContracts.serverDateTimeFormat.parse(date.replace(Regex("(\\.\\d{3})\\d+"), "$1"))
            }
            else -> Date()
        }
    }

    override fun serialize(encoder: Encoder, obj: Date) {
        encoder.encodeString(WeSpbApiContracts.serverDateFormat.format(obj))
    }
}

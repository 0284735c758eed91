/*
 * Decodes polymorphic filter objects from JSON by reading their "type" field and passing the whole
 * object to the serializer of the matching Filter subclass. Decoding works only through the Json
 * format. It first reads the element tree, then decodes that tree again with the same Json
 * instance, so the subclass serializers use the decoder's own configuration. Encoding uses the
 * reflection-based serializer looked up for Filter.
 */
package ru.norvolin.iac.api.serealizers

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.ImplicitReflectionSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializer
import kotlinx.serialization.encode
import kotlinx.serialization.PrimitiveDescriptor
import kotlinx.serialization.PrimitiveKind
import kotlinx.serialization.json.JsonInput
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer

import ru.norvolin.iac.api.model.Filter
import ru.norvolin.iac.api.model.FilterType

@Serializer(forClass = Filter::class)
object FilterSerializer : KSerializer<Filter> {
    override val descriptor: SerialDescriptor =
        PrimitiveDescriptor("Filter", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Filter {
        // Other formats are rejected because the serializer must look at the type field before it
        // can choose a subclass, and that needs the JSON tree.
        val input = decoder as? JsonInput ?: throw SerializationException("This class can be loaded only by Json")
        val json = input.decodeJson() as? JsonObject
            ?: throw SerializationException("Expected JsonObject")
        val defaultParser = input.json
        // FilterType.of turns the type string into an enum value. Every value, including UNKNOWN,
        // has its own branch, so the when is exhaustive and needs no else.
        return when (FilterType.of(json.getPrimitive("type").content)) {
            FilterType.BOOLEAN -> defaultParser.fromJson(Filter.BooleanFilter.serializer(), json)
            FilterType.CHOICE -> defaultParser.fromJson(Filter.ChoiceFilter.serializer(), json)
            FilterType.MULTIPLE_CHOICE -> defaultParser.fromJson(Filter.MultipleChoiceFilter.serializer(), json)
            FilterType.STRING -> defaultParser.fromJson(Filter.TextFilter.serializer(), json)
            FilterType.INTEGER -> defaultParser.fromJson(Filter.IntegerFilter.serializer(), json)
            FilterType.RANGE -> defaultParser.fromJson(Filter.RangeFilter.serializer(), json)
            FilterType.UNKNOWN -> defaultParser.fromJson(Filter.UnknownFilter.serializer(), json)
        }
    }

    @ImplicitReflectionSerializer
    override fun serialize(encoder: Encoder, obj: Filter) {
        encoder.encode(Filter::class.serializer(), obj)
    }
}

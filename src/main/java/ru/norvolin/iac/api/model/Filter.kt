/*
 * Models filter descriptions as a sealed set of variants that each carry their own type string
 * plus variant-specific fields. The whole hierarchy is encoded and decoded by FilterSerializer,
 * set on the sealed class, instead of default polymorphic handling.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.FilterSerializer

@Serializable(FilterSerializer::class)
sealed class Filter {

    @Serializable
    class BooleanFilter(
        val type: String,
        val required: Boolean,
        val label: String
    ) : Filter()

    @Serializable
    class ChoiceFilter(
        val type: String,
        val required: Boolean,
        val label: String,
        val choices: List<FilterChoiceValue>
    ) : Filter()

    @Serializable
    class MultipleChoiceFilter(
        val type: String,
        val required: Boolean,
        val label: String,
        val choices: List<FilterMultipleChoiceValue>
    ) : Filter()

    /**
     * Here, and in IntegerFilter, label is nullable and defaults to null, so the generated
     * serializer accepts input without it.
     */
    @Serializable
    class TextFilter(
        val type: String,
        val required: Boolean,
        val label: String? = null
    ) : Filter()

    @Serializable
    class IntegerFilter(
        val type: String,
        val required: Boolean,
        val label: String? = null
    ) : Filter()

    @Serializable
    class  RangeFilter(
        val type: String,
        val required: Boolean,
        val fields: List<Field>
    ) : Filter() {
        /**
         * RangeFilter has no label; each Field entry carries its own type, required flag and
         * suffix.
         */
        @Serializable
        class Field(
            val type: String,
            val required: Boolean,
            val suffix: String
        )
    }
    /**
     * Holds only the type string, with no label or choices.
     */
    @Serializable
    class UnknownFilter(val type: String) : Filter()
}

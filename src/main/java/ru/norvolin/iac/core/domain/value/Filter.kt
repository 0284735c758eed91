/*
 * Models the kinds of filter as a sealed hierarchy. Every variant passes its own keyName and type
 * to the base constructor and adds the settings its kind needs, such as a label, a required flag,
 * a list of choices or range suffixes. The variants are data classes and the base equals and
 * hashCode are open rather than final, so Kotlin generates equals and hashCode for each variant
 * from its own constructor properties.
 */
package ru.norvolin.iac.core.domain.value

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.domain.type.FilterType

/**
 * Доменное представление фильтра.
 */
sealed class Filter(
    open val type: FilterType,
    open val keyName: String,
) {

    /**
     * Equality here compares only type and keyName and ignores every other field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because the runtime classes must match, a ChoiceFilter and a TextFilter with the same
        // keyName and type are never equal.
        if (javaClass != other?.javaClass) return false

        // The class check above guarantees this cast succeeds.
        other as Filter

        if (type != other.type) return false
        if (keyName != other.keyName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Mixes keyName into the hash of type with the usual factor 31. It uses the same two
        // fields as equals, so equal filters get equal hashes.
        result = 31 * result + keyName.hashCode()
        return result
    }

    /**
     * Holds only the key and type, with no label, required flag or choices.
     */
    data class UnknownFilter(
        override val keyName: String,
        override val type: FilterType,
    ) : Filter(type, keyName)

    /**
     * Фильтр с выбором одного значения из предопределенного списка.
     */
    data class ChoiceFilter(
        override val keyName: String,
        override val type: FilterType,
        val required: Boolean,
        val label: String,
        val choices: ImmutableList<FilterChoiceValue<*>>,
        val defaultChoice: FilterChoiceValue<*>? = null,
    ) : Filter(type, keyName)

    /**
     * Фильтр с выбором любого количества значений из предопределенного списка.
     */
    data class MultipleChoiceFilter(
        override val keyName: String,
        override val type: FilterType,
        val required: Boolean,
        val label: String,
        val choices: ImmutableList<FilterMultipleChoiceValue>,
    ) : Filter(type, keyName)

    /**
     * Диапазонный фильтр
     */
    data class RangeFilter(
        override val keyName: String,
        override val type: FilterType,
        val startSuffix: String,
        val endSuffix: String,
    ) : Filter(type, keyName)

    /** Булеан тайп фильтр */
    data class BooleanFilter(
        override val keyName: String,
        override val type: FilterType,
        val required: Boolean,
        val label: String,
    ) : Filter(type, keyName)

    /** Текстовый фильтр */
    data class TextFilter(
        override val keyName: String,
        override val type: FilterType,
        val required: Boolean,
        val label: String?,
    ) : Filter(type, keyName)

    /** Целочисленный фильтр */
    data class IntegerFilter(
        override val keyName: String,
        override val type: FilterType,
        val required: Boolean,
        val label: String?,
    ) : Filter(type, keyName)
}

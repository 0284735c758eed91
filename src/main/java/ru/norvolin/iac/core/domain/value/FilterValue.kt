/*
 * Holds the current value of a filter as a sealed family with one subtype per kind of input. Each
 * subtype decides through isEmpty whether it counts as unset. Subtypes are immutable, so Range's
 * setters return a new Range and keep start at or before end.
 */
package ru.norvolin.iac.core.domain.value

import kotlinx.collections.immutable.ImmutableMap
import org.threeten.bp.ZonedDateTime
import kotlin.ranges.ClosedRange

sealed class FilterValue(open val value: Any?) {
    abstract fun isEmpty(): Boolean

    /**
     * Two values match only when their runtime classes match and their wrapped values are equal,
     * so a TextFilter never equals a BooleanFilter.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FilterValue

        return value == other.value
    }

    /**
     * A null value hashes to 0, consistent with equals treating two null values of one class as
     * equal.
     */
    override fun hashCode(): Int = value?.hashCode() ?: 0

    data class BooleanFilter(
        override val value: Boolean
    ) : FilterValue(value) {
        /**
         * A false switch counts as unset, so only true marks the filter as active.
         */
        override fun isEmpty(): Boolean = !value
    }

    data class IntegerFilter(
        override val value: Int
    ) : FilterValue(value) {
        /**
         * An integer always holds a value, so this filter is never treated as empty.
         */
        override fun isEmpty(): Boolean = false
    }

    data class TextFilter(
        override val value: String
    ) : FilterValue(value) {
        override fun isEmpty(): Boolean = value.isEmpty()
    }

    data class MultipleChoiceFilter(
        override val value: ImmutableMap<String, FilterMultipleChoiceValue>
    ) : FilterValue(value) {
        override fun isEmpty(): Boolean = value.isEmpty()
    }

    data class ChoiceFilter(
        override val value: FilterChoiceValue<*>
    ) : FilterValue(value) {
        override fun isEmpty(): Boolean = false
    }

    data class Range(
        override val value: ClosedRange<ZonedDateTime>,
        val filter: Filter.RangeFilter
    ) : FilterValue(value) {
        override fun isEmpty(): Boolean = false

        // A start past the current end swaps the bounds so the range stays ordered.
        fun setStart(date: ZonedDateTime): Range {
            return copy(
                value = if (date > value.endInclusive)
                    value.endInclusive..date
                else
                    date..value.endInclusive
            )
        }

        // An end before the current start swaps the bounds so the range stays ordered.
        fun setEnd(date: ZonedDateTime): Range {
            return copy(
                value = if (date < value.start)
                    date..value.start
                else
                    value.start..date
            )
        }

        companion object {
            /**
             * Starts as a zero-length range on one date. For example, of(d, f) gives d..d, and a
             * later setEnd(e) with e after d gives d..e.
             */
            fun of(initialValue: ZonedDateTime, filter: Filter.RangeFilter): Range = Range(
                value = initialValue..initialValue,
                filter = filter
            )
        }
    }
}

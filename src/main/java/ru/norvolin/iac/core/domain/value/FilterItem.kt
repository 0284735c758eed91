/*
 * Pairs a filter definition with its current value, one subtype per filter kind, so that each
 * item's value type matches its filter type. The companion `of` is the entry point: it picks the
 * subtype from the runtime type of the `Filter`, checks that the given value fits that kind, and
 * fills in a default when no value is given. Boolean and multiple-choice items always end up with
 * a value, while choice, text, integer and range items may hold none.
 */
package ru.norvolin.iac.core.domain.value

import kotlinx.collections.immutable.immutableMapOf

/**
 * Both properties are open so each subtype can narrow them to its own `Filter` and `FilterValue`
 * types.
 */
sealed class FilterItem(open val filter: Filter, open val filterValue: FilterValue?) {

    data class BooleanFilter(
        override val filter: Filter.BooleanFilter,
        override val filterValue: FilterValue.BooleanFilter
    ) : FilterItem(filter, filterValue)

    data class ChoiceFilter(
        override val filter: Filter.ChoiceFilter,
        override val filterValue: FilterValue.ChoiceFilter?
    ) : FilterItem(filter, filterValue)

    data class MultipleChoiceFilter(
        override val filter: Filter.MultipleChoiceFilter,
        override val filterValue: FilterValue.MultipleChoiceFilter
    ) : FilterItem(filter, filterValue)

    data class TextFilter(
        override val filter: Filter.TextFilter,
        override val filterValue: FilterValue.TextFilter?
    ) : FilterItem(filter, filterValue)

    data class IntegerFilter(
        override val filter: Filter.IntegerFilter,
        override val filterValue: FilterValue.IntegerFilter?
    ) : FilterItem(filter, filterValue)

    data class RangeDate(
        override val filter: Filter.RangeFilter,
        override val filterValue: FilterValue.Range?
    ) : FilterItem(filter, filterValue)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        /**
         * The runtime classes must match, so items of two different subtypes are never equal, even
         * if their filter and value are equal.
         */
        if (javaClass != other?.javaClass) return false

        other as FilterItem

        if (filter != other.filter) return false
        return filterValue == other.filterValue
    }

    override fun hashCode(): Int {
        var result = filter.hashCode()
        // Combines the two hashes with the usual factor of 31, and a missing value counts as 0,
        // matching the null-tolerant check in `equals`.
        result = 31 * result + (filterValue?.hashCode() ?: 0)
        return result
    }

    companion object {
        // Builds the item matching the filter type; a value of the wrong type is rejected
        fun of(filter: Filter, filterValue: FilterValue?): FilterItem? {
            // The `when` is exhaustive over the sealed `Filter` type, so a new filter kind will
            // not compile until it gets a branch here.
            return when (filter) {
                is Filter.BooleanFilter -> {
                    val safeFilterValue: FilterValue.BooleanFilter =
                        if (filterValue != null) {
                            // A value of any other `FilterValue` type throws
                            // `IllegalStateException`; a missing value becomes false.
                            filterValue as? FilterValue.BooleanFilter ?: throw IllegalStateException()
                        } else {
                            FilterValue.BooleanFilter(false)
                        }
                    BooleanFilter(filter, safeFilterValue)
                }

                is Filter.ChoiceFilter -> {
                    val safeFilterValue: FilterValue.ChoiceFilter? =
                        when {
                            filterValue != null -> filterValue as? FilterValue.ChoiceFilter ?: throw IllegalStateException()
                            else -> filter.defaultChoice?.let { FilterValue.ChoiceFilter(it) }
                        }
                    ChoiceFilter(filter, safeFilterValue)
                }

                is Filter.MultipleChoiceFilter -> {
                    val safeFilterValue =
                        if (filterValue != null) {
                            filterValue as? FilterValue.MultipleChoiceFilter ?: throw IllegalStateException()
                        } else {
                            // A missing value becomes an empty map, so this item never holds null.
                            FilterValue.MultipleChoiceFilter(immutableMapOf())
                        }
                    MultipleChoiceFilter(filter, safeFilterValue)
                }

                is Filter.TextFilter -> {
                    val safeFilterValue =
                        if (filterValue != null) {
                            filterValue as? FilterValue.TextFilter ?: throw IllegalStateException()
                        } else {
                            // Text, integer and range items keep null when no value is given,
                            // since they have no default.
                            null
                        }
                    TextFilter(filter, safeFilterValue)
                }

                is Filter.IntegerFilter -> {
                    val safeFilterValue =
                        if (filterValue != null) {
                            filterValue as? FilterValue.IntegerFilter ?: throw IllegalStateException()
                        } else {
                            null
                        }
                    IntegerFilter(filter, safeFilterValue)
                }

                is Filter.RangeFilter -> {
                    val safeFilterValue =
                        if (filterValue != null) {
                            filterValue as? FilterValue.Range ?: throw IllegalStateException()
                        } else {
                            null
                        }
                    RangeDate(filter, safeFilterValue)
                }

                is Filter.UnknownFilter -> {
                    // Unknown filters produce no item, so callers must handle a null result.
                    null
                }
            }
        }
    }
}

/*
 * Describes a flow's filter state, which pairs current values keyed by filter keyName with the kit
 * of available filters. Its change and invalidate calls return a FlowFilter instead of returning
 * nothing.
 */
package ru.norvolin.iac.core.domain.value

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableList
import org.threeten.bp.ZonedDateTime

interface FlowFilter {
    val filters: ImmutableMap<String, FilterValue>
    val filtersKit: FiltersKit

    fun isFiltersEmpty(): Boolean
    fun change(filterKey: String, value: FilterValue): FlowFilter
    fun change(filtersKit: FiltersKit): FlowFilter
    fun invalidate(): FlowFilter
    /**
     * Walks the kit in list order and looks up each filter's value by keyName. It keeps only
     * filters for which FilterItem.of returns non-null, and a missing value is passed as null.
     */
    fun toItems(): ImmutableList<FilterItem> = buildList<FilterItem> {
        filtersKit.filters.forEach { filter ->
            val value = FilterItem.of(filter, filters[filter.keyName])
            if (value != null) {
                add(value)
            }
        }
    }.toImmutableList()

    interface WithLimitedDate {
        fun getDateLimit(filterKey: String): Limit<ZonedDateTime?>?
    }
}

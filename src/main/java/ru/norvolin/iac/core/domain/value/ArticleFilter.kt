/*
 * Immutable article filter holding an optional query, a map of filter values by key and a
 * FiltersKit; every change returns a new copy through the data-class copy, leaving the receiver as
 * it was.
 */
package ru.norvolin.iac.core.domain.value

import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.immutableListOf
import kotlinx.collections.immutable.immutableMapOf

data class ArticleFilter(
    val query: String?,
    override val filters: ImmutableMap<String, FilterValue>,
    override val filtersKit: FiltersKit
) : FlowFilter {

    override fun change(filterKey: String, value: FilterValue): ArticleFilter = copy(
        filters = filters.put(filterKey, value)
    )

    override fun change(filtersKit: FiltersKit): FlowFilter = copy(filtersKit = filtersKit)

    /**
     * True for an empty map too, since all over no values holds.
     */
    override fun isFiltersEmpty(): Boolean = filters.values.all { it.isEmpty() }

    override fun invalidate(): FlowFilter = copy(filters = immutableMapOf())

    companion object {
        fun empty(): ArticleFilter =
            ArticleFilter(null, immutableMapOf(), FiltersKit(immutableListOf()))
    }
}

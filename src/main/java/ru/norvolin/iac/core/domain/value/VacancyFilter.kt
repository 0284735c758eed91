/*
 * Holds a vacancy search as an optional query and type, a map of filter values by key and a filter
 * kit, and implements FlowFilter so that callers can change, reset or inspect it. The class is
 * immutable: changing a value, swapping the kit or clearing the filters returns a new
 * VacancyFilter, and the receiver is left as it was.
 */
package ru.norvolin.iac.core.domain.value

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.immutableListOf
import kotlinx.collections.immutable.immutableMapOf

import ru.norvolin.iac.core.domain.entity.Vacancy

data class VacancyFilter(
        val query: String? = null,
        val type: Vacancy.Type? = null,
        override val filters: ImmutableMap<String, FilterValue>,
        override val filtersKit: FiltersKit
) : FlowFilter {

    /**
     * Delegates unchanged to the FlowFilter default.
     */
    override fun toItems(): ImmutableList<FilterItem> {
        return super.toItems()
    }

    /**
     * Put on the immutable map returns a new map where the key is added or replaced, so the
     * original filter keeps its old values.
     */
    override fun change(filterKey: String, value: FilterValue): VacancyFilter = copy(
            filters = filters.put(filterKey, value)
    )

    /**
     * Keeps the query, type and current filter values, and replaces only the kit.
     */
    override fun change(filtersKit: FiltersKit): FlowFilter {
        return VacancyFilter(
                query = query,
                type = type,
                filters = filters,
                filtersKit = filtersKit
        )
    }

    /**
     * Also true for an empty map, because all over no entries holds.
     */
    override fun isFiltersEmpty(): Boolean = filters.all { (_, value) -> value.isEmpty() }

    /**
     * Drops every filter value but keeps the query, type and kit, so a cleared filter still offers
     * the same filters.
     */
    override fun invalidate(): FlowFilter = VacancyFilter(
            query = query,
            type = type,
            filters = immutableMapOf(),
            filtersKit = filtersKit
    )


    companion object {

        fun empty(): VacancyFilter = VacancyFilter(
                query = null,
                type = null,
                filters = immutableMapOf(),
                filtersKit = FiltersKit(immutableListOf())
        )

    }

}

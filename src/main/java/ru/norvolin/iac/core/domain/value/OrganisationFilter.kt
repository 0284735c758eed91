/*
 * Holds organisation search state: an optional text query and type, plus keyed filter values and
 * the filters kit they belong to. Every change builds a new instance through the data-class copy,
 * so callers must use the returned filter.
 */
package ru.norvolin.iac.core.domain.value

import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.immutableListOf
import kotlinx.collections.immutable.immutableMapOf
import ru.norvolin.iac.core.domain.entity.Organisation

data class OrganisationFilter(
  val query: String? = null,
  val type: Organisation.Type? = null,
  override val filters: ImmutableMap<String, FilterValue>,
  override val filtersKit: FiltersKit
) : FlowFilter {

  /**
   * Also true when the map has no entries, because all over an empty map yields true.
   */
  override fun isFiltersEmpty(): Boolean {
    return filters.all { it.value.isEmpty() }
  }

  /**
   * Clears every filter value but keeps query, type and filtersKit as they are.
   */
  override fun invalidate(): FlowFilter {
    return copy(filters = immutableMapOf())
  }

  /**
   * Returns a copy with value put under filterKey in the filters map; query, type and filtersKit
   * are carried over.
   */
  override fun change(filterKey: String, value: FilterValue): OrganisationFilter {
    return copy(filters = filters.put(key = filterKey, value = value))
  }

  override fun change(filtersKit: FiltersKit): FlowFilter {
    return copy(filtersKit = filtersKit)
  }

  companion object {
    /**
     * Starting state with no query, no type, no filter values and a kit with an empty list.
     */
    fun empty(): OrganisationFilter {
      return OrganisationFilter(
        query = null,
        type = null,
        filters = immutableMapOf(),
        filtersKit = FiltersKit(immutableListOf())
      )
    }
  }
}

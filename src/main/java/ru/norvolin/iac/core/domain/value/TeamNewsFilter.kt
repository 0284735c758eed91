/*
 * Holds team news search state: an optional query and news type, plus keyed filter values and
 * their filters kit. Each change returns a new copy, which callers must keep.
 */
package ru.norvolin.iac.core.domain.value

import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.immutableListOf
import kotlinx.collections.immutable.immutableMapOf
import ru.norvolin.iac.core.domain.type.TeamNewsType

/**
 * Unlike query, type has no default, so callers must pass it, even as null.
 */
data class TeamNewsFilter(
  val query: String? = null,
  val type: TeamNewsType?,
  override val filters: ImmutableMap<String, FilterValue>,
  override val filtersKit: FiltersKit
) : FlowFilter {

  /**
   * Also true for an empty map, because all over no entries yields true.
   */
  override fun isFiltersEmpty(): Boolean {
    return filters.all { it.value.isEmpty() }
  }

  override fun invalidate(): FlowFilter {
    return copy(filters = immutableMapOf())
  }

  /**
   * Returns a copy with value put under filterKey; the other fields are unchanged.
   */
  override fun change(filterKey: String, value: FilterValue): FlowFilter {
    return copy(filters = filters.put(key = filterKey, value = value))
  }

  override fun change(filtersKit: FiltersKit): FlowFilter {
    return copy(filtersKit = filtersKit)
  }

  companion object {
    /**
     * Starting state with nothing selected and an empty kit.
     */
    fun empty(): TeamNewsFilter {
      return TeamNewsFilter(
        query = null,
        type = null,
        filters = immutableMapOf(),
        filtersKit = FiltersKit(immutableListOf())
      )
    }
  }
}

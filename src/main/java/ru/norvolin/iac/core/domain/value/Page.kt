/*
 * Wraps one page of results with a count and previous/next flags. Mapping changes only the items
 * and copies the paging fields unchanged.
 */
package ru.norvolin.iac.core.domain.value

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

data class Page<out T>(
  val count: Int,
  val hasPrevious: Boolean,
  val hasNext: Boolean,
  val result: ImmutableList<T>
) {

  fun <D> map(mapper: (T) -> D): Page<D> {
    return Page(
      count = count,
      hasPrevious = hasPrevious,
      hasNext = hasNext,
      result = result.map(mapper).toImmutableList()
    )
  }

  /**
   * Null results are dropped, so three items with one null mapping give two items while count
   * stays the same.
   */
  fun <D : Any> mapNotNull(mapper: (T) -> D?): Page<D> {
    return Page(
      count = count,
      hasPrevious = hasPrevious,
      hasNext = hasNext,
      result = result.mapNotNull(mapper).toImmutableList()
    )
  }
}

/*
 * Holds the state of an organisation's review list: an immutable list of OrganizationRate, a Long
 * value and a Unit filter, so the list has no filter.
 */
package ru.norvolin.iac.organisation.details.reviews

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.OrganizationRate

class ReviewsDataState private constructor(data: Data<ImmutableList<OrganizationRate>, Long, Unit> = Data(filter = Unit)) :
  BasicDataState<ImmutableList<OrganizationRate>, Long, Unit, ReviewsDataState>(data) {
  override fun create(data: Data<ImmutableList<OrganizationRate>, Long, Unit>) = ReviewsDataState(data)

  override val self: ReviewsDataState
    get() = this

  companion object {
    /**
     * The one empty starting state; the constructor is private, so other states come only through
     * create.
     */
    val start = ReviewsDataState()
  }
}

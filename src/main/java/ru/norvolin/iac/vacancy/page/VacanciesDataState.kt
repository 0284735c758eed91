/*
 * Holds the paged vacancy list state, which uses a Vacancy.Type as its params and has no filter,
 * and gives the BasicDataState base a create hook that wraps new Data in this subclass.
 */
package ru.norvolin.iac.vacancy.page

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.Vacancy

class VacanciesDataState private constructor(
  data: BasicDataState.Data<ImmutableList<Vacancy>, Vacancy.Type, Unit> = BasicDataState.Data(filter = Unit)): BasicDataState<ImmutableList<Vacancy>, Vacancy.Type, Unit, VacanciesDataState>(data) {

  override val self: VacanciesDataState
    get() = this

  /**
   * Because the constructor is private, this and start are the only ways to get an instance.
   */
  override fun create(data: BasicDataState.Data<ImmutableList<Vacancy>, Vacancy.Type, Unit>) = VacanciesDataState(data)

  companion object {
    val start = VacanciesDataState()
  }
}

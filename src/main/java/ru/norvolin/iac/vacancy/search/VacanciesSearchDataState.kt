/*
 * Holds vacancy search results with Unit params and a VacancyFilter that starts from
 * VacancyFilter.empty(), and gives the base class create to wrap new Data in this subclass.
 */
package ru.norvolin.iac.vacancy.search

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.domain.value.VacancyFilter

class VacanciesSearchDataState private constructor(
  data: BasicDataState.Data<ImmutableList<Vacancy>, Unit, VacancyFilter> = BasicDataState.Data(params = Unit, filter = VacancyFilter.empty())) : BasicDataState<ImmutableList<Vacancy>, Unit, VacancyFilter, VacanciesSearchDataState>(data) {

  override val self: VacanciesSearchDataState
    get() = this

  override fun create(data: BasicDataState.Data<ImmutableList<Vacancy>, Unit, VacancyFilter>) = VacanciesSearchDataState(data)

  companion object {
    val start = VacanciesSearchDataState()
  }

}

/*
 * Maps pager tab positions to page kinds, and maps page kinds to the vacancy type that drives
 * loading.
 */
package ru.norvolin.iac.vacancy.page

import ru.norvolin.iac.core.domain.entity.Vacancy

enum class VacanciesPageType {

  ALL,
  PRACTICE,
  TRAINING;

  fun toVacancyType(): Vacancy.Type {
    return when(this) {
      ALL -> Vacancy.Type.ALL
      PRACTICE -> Vacancy.Type.PRACTICE
      TRAINING -> Vacancy.Type.TRAINING
    }
  }

  companion object {

    /**
     * Positions follow declaration order through ordinal, so 0 gives ALL and 2 gives TRAINING, and
     * any other position throws IllegalStateException.
     */
    fun forPosition(position: Int): VacanciesPageType {
      return when(position) {
        ALL.ordinal -> ALL
        PRACTICE.ordinal -> PRACTICE
        TRAINING.ordinal -> TRAINING
        else -> error("Illegal position $position")
      }
    }
  }

}

/*
 * Holds paged similar-vacancy data as an ImmutableList of vacancies with a ParentVacancyId
 * parameter and a Unit filter; the base class builds new states through create.
 */
package ru.norvolin.iac.vacancy.similar

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.Vacancy
import kotlinx.collections.immutable.ImmutableList

class SimilarVacanciesDataState private constructor(
    data: BasicDataState.Data<ImmutableList<Vacancy>, ParentVacancyId, Unit> = BasicDataState.Data(filter = Unit)
) : BasicDataState<ImmutableList<Vacancy>, SimilarVacanciesDataState.ParentVacancyId, Unit,
        SimilarVacanciesDataState>(data) {

    companion object {
        val start = SimilarVacanciesDataState()
    }

    override val self: SimilarVacanciesDataState
        get() = this

    override fun create(data: BasicDataState.Data<ImmutableList<Vacancy>, ParentVacancyId, Unit>): SimilarVacanciesDataState =
        SimilarVacanciesDataState(data)

    /**
     * Wraps the id of the vacancy whose similar vacancies are loaded; the view model reads it as
     * params.id.
     */
    data class ParentVacancyId(val id: Long)
}

/*
 * State of a paged vacancy list whose Long key the view model's loader reads as the organisation
 * id, with Unit as the filter.
 */
package ru.norvolin.iac.organisation.details.vacancies

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.Vacancy

class VacanciesDataState private constructor(
    data: BasicDataState.Data<ImmutableList<Vacancy>, Long, Unit> = BasicDataState.Data(filter = Unit)
) : BasicDataState<ImmutableList<Vacancy>, Long, Unit, VacanciesDataState>(data) {

    override val self = this

    /**
     * Because the constructor is private, this is how a state holding given data is built.
     */
    override fun create(data: Data<ImmutableList<Vacancy>, Long, Unit>): VacanciesDataState {
        return VacanciesDataState(data)
    }

    companion object {

        val start = VacanciesDataState()
    }
}

/*
 * Holds loaded vacancy details keyed by a Long id with a Unit filter, and supplies self and create
 * so the generic base works with this concrete type.
 */
package ru.norvolin.iac.vacancy.details

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.VacancyDetails

/**
 * The constructor is private, so other code starts from start and gets further states only through
 * create.
 */
class VacancyDataState private constructor(
        data: Data<VacancyDetails, Long, Unit> = Data(filter = Unit)
) : BasicDataState<VacancyDetails, Long, Unit, VacancyDataState>(data) {

    companion object {
        val start = VacancyDataState()
    }

    override val self: VacancyDataState
        get() = this

    override fun create(data: Data<VacancyDetails, Long, Unit>): VacancyDataState {
        return VacancyDataState(data)
    }
}

/*
 * Loads a page of vacancies of one type by building a filter and handing it to VacancyRepository.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.domain.value.VacancyFilter
import ru.norvolin.iac.core.repositiry.vacancy.VacancyRepository

class GetVacanciesInteractor constructor(

    private val vacancyRepository: VacancyRepository

) : Interactor<GetVacanciesInteractor.Request, Single<Page<Vacancy>>> {

    override fun execute(request: Request): Single<Page<Vacancy>> {
        // Starts from VacancyFilter.empty() and overrides only type, so every other filter field
        // keeps its empty value; offset goes to the repository unchanged.
        val filter = VacancyFilter.empty().copy(
            type = request.type
        )
        return vacancyRepository.get(filter, request.offset)
    }

    class Request(val offset: Int, val type: Vacancy.Type)

}

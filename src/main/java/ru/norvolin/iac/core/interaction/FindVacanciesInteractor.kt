/*
 * Loads one page of vacancies narrowed by the stored vacancy filter. The filter Single is resolved
 * first, then flatMap hands it with the request's offset to the vacancy repository.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.filter.vacancy.VacanciesFilterRepository
import ru.norvolin.iac.core.repositiry.vacancy.VacancyRepository

class FindVacanciesInteractor(
        private val vacancyRepository: VacancyRepository,
        private val vacanciesFilterRepository: VacanciesFilterRepository
) : Interactor<FindVacanciesInteractor.Request, Single<Page<Vacancy>>> {

    override fun execute(request: Request): Single<Page<Vacancy>> {
        return vacanciesFilterRepository
                .get()
                .flatMap { vacancyRepository.get(it, request.offset) }
    }

    class Request(val offset: Int)
}

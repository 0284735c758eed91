/*
 * Fetches a page of vacancies similar to the item given by parentEventId by passing that id and
 * the offset to the vacancy repository and returning its Single unchanged.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.vacancy.VacancyRepository

class GetSimilarVacanciesInteractor(
    private val vacancyRepository: VacancyRepository
) : Interactor<GetSimilarVacanciesInteractor.Request, Single<Page<Vacancy>>> {

    override fun execute(request: Request): Single<Page<Vacancy>> {
        return vacancyRepository.getSimilar(request.parentEventId, request.offset)
    }

    class Request(
        val parentEventId: Long,
        val offset: Int
    )
}

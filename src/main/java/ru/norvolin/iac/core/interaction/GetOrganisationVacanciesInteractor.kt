/*
 * Fetches a page of an organisation's vacancies by forwarding the request's organisation id and
 * offset to the vacancy repository and returning its Single without scheduling, mapping or error
 * handling.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.vacancy.VacancyRepository

class GetOrganisationVacanciesInteractor(
    private val vacancyRepository: VacancyRepository,
) : Interactor<GetOrganisationVacanciesInteractor.Request, Single<Page<Vacancy>>> {

    override fun execute(request: Request): Single<Page<Vacancy>> {
        return vacancyRepository.getForOrganisation(request.organisationId, request.offset)
    }

    class Request(
        val organisationId: Long,
        val offset: Int,
    )
}

/*
 * Loads the details of a single vacancy by id, passing the request straight to
 * VacancyRepository.get.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.VacancyDetails
import ru.norvolin.iac.core.repositiry.vacancy.VacancyRepository

class GetVacancyInteractor constructor(

    private val vacancyRepository: VacancyRepository

) : Interactor<GetVacancyInteractor.Request, Single<VacancyDetails>> {

    override fun execute(request: Request): Single<VacancyDetails> {
        // No scheduler or mapping is applied here, so threading and errors are those of the
        // repository's Single.
        return vacancyRepository.get(request.vacancyId)
    }

    class Request(val vacancyId: Long)

}

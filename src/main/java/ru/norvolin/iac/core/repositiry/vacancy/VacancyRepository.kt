/*
 * Declares read-only vacancy lookups: one vacancy's details by id, plus offset-paged lists of
 * similar vacancies, an organisation's vacancies, or vacancies matching a filter.
 */
package ru.norvolin.iac.core.repositiry.vacancy

import io.reactivex.Single

import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.domain.entity.VacancyDetails
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.domain.value.VacancyFilter

interface VacancyRepository {

    fun get(vacancyId: Long): Single<VacancyDetails>
    fun getSimilar(parentVacancyId: Long, offset: Int): Single<Page<Vacancy>>
    fun getForOrganisation(organisationId: Long, offset: Int): Single<Page<Vacancy>>
    fun get(filter: VacancyFilter, offset: Int): Single<Page<Vacancy>>
}

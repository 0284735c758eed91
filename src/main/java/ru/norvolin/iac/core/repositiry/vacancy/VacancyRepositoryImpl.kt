/*
 * Implements the vacancy contract on top of the remote API, mapping every response page item by
 * item into domain vacancies. The id, similar and organisation lookups call fixed endpoints with a
 * page size of 10. The filter search chooses between two request shapes: a generated path built
 * from the server and key/value filter pairs, or the plain list endpoint with separate arguments.
 */
package ru.norvolin.iac.core.repositiry.vacancy

import io.reactivex.Single

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.api.mapper.FilterValue
import ru.norvolin.iac.api.mapper.toApiModel
import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.domain.entity.VacancyDetails
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.domain.value.VacancyFilter
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

class VacancyRepositoryImpl(
    private val weSpbApi: WeSpbApi,
    private val server: WeSpbApiContracts.Server
) : VacancyRepository {

    override fun get(vacancyId: Long): Single<VacancyDetails> {
        return weSpbApi
            .getVacancy(vacancyId)
            .map { it.toDomainModel() }
    }

    override fun getSimilar(parentVacancyId: Long, offset: Int): Single<Page<Vacancy>> {
        return weSpbApi
            .getSimilarVacancies(parentVacancyId, VACANCIES_PAGE_SIZE, offset)
            .map { it.toDomainModel { vacancy -> vacancy.toDomainModel() } }
    }

    override fun getForOrganisation(organisationId: Long, offset: Int): Single<Page<Vacancy>> {
        return weSpbApi
            .getOrganizationVacanciesList(organisationId, VACANCIES_PAGE_SIZE, offset)
            .map { it.toDomainModel { vacancy -> vacancy.toDomainModel() } }
    }

    override fun get(filter: VacancyFilter, offset: Int): Single<Page<Vacancy>> {
        // defer reads the filter and picks the request only when the Single is subscribed, so each
        // subscription builds its request anew.
        return Single
            .defer {
                val query = filter.query
                val type = filter.type
                // Any extra filters switch to the path-building request, where search text, type
                // and offset must travel as pairs. For example, query "java", PRACTICE and offset
                // 20 append ("search","java"), ("type","3"), ("offset","20") after the converted
                // filters.
                if (filter.filters.isNotEmpty()) {
                    val filters = filter
                        .filters
                        .toApiModel()
                        .toMutableList()
                    if (query != null) {
                        filters.add("search" to FilterValue.of(query))
                    }
                    if (type != null) {
                        // ALL falls into the else branch and adds no type pair, so every type is
                        // returned.
                        when (type) {
                            Vacancy.Type.TRAINING -> filters.add("type" to FilterValue.of(TRAINING_TYPE_VALUE.toString()))
                            Vacancy.Type.PRACTICE -> filters.add("type" to FilterValue.of(PRACTICE_TYPE_VALUE.toString()))
                            else -> {}
                        }
                    }
                    filters.add("offset" to FilterValue.of(offset.toString()))
                    return@defer weSpbApi
                        .getVacancies(WeSpbApiContracts.getVacanciesPath(server, filters).toString())
                } else {
                    // With no extra filters, the list endpoint takes the page size, offset and
                    // query directly. The type maps to its numeric code, while ALL and a null type
                    // both pass null.
                    return@defer weSpbApi.getVacancies(
                        VACANCIES_PAGE_SIZE,
                        offset,
                        query,
                        when (type) {
                            Vacancy.Type.ALL -> null
                            Vacancy.Type.TRAINING -> TRAINING_TYPE_VALUE
                            Vacancy.Type.PRACTICE -> PRACTICE_TYPE_VALUE
                            null -> null
                        }
                    )
                }
            }
            .map { it.toDomainModel { vacancy -> vacancy.toDomainModel() } }
    }

    companion object {
        /**
         * Codes sent for TRAINING and PRACTICE, as the type pair in the path request or as the
         * type argument in the plain request.
         */
        private const val TRAINING_TYPE_VALUE = 2
        private const val PRACTICE_TYPE_VALUE = 3
        private const val VACANCIES_PAGE_SIZE = 10
    }
}

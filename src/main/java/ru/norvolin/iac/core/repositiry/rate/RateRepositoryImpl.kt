/*
 * Loads pages of organizer rates from WeSpbApi, chosen either by organisation or by event, and
 * converts each JSON page and every rate in it to domain models. Both queries send the same fixed
 * page size, so callers move through results only by changing the offset.
 */
package ru.norvolin.iac.core.repositiry.rate

import io.reactivex.Single
import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.core.domain.entity.OrganizationRate
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

class RateRepositoryImpl(
    private val weSpbApi: WeSpbApi,
    private val server: WeSpbApiContracts.Server
) : RateRepository {

    /**
     * Changing RATES_PAGE_SIZE changes the page size of both rate queries.
     */
    companion object {

        /**
         * Размер страницы оценок организаторам
         */
        const val RATES_PAGE_SIZE = 10
    }

    override fun getForOrg(organisationId: Long, offset: Int): Single<Page<OrganizationRate>> =
            weSpbApi.getOrganizationRates(organisationId, RATES_PAGE_SIZE, offset, true)
                    .map { jsonPage ->
                        jsonPage.toDomainModel { jsonRate ->
                            jsonRate.toDomainModel()
                        }
                    }

    /**
     * Unlike getForOrg, this call passes no trailing boolean flag.
     */
    override fun getForEvent(eventId: Long, offset: Int): Single<Page<OrganizationRate>> =
            weSpbApi.getEventRates(eventId, RATES_PAGE_SIZE, offset)
                    .map { jsonPage ->
                        jsonPage.toDomainModel { jsonRate ->
                            jsonRate.toDomainModel()
                        }
                    }
}

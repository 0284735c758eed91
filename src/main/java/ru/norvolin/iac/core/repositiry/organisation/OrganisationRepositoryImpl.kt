/*
 * Loads organisation data from WeSpbApi and maps each response to domain models inside the Single
 * chain. The divisions call and the plain filtered call use a fixed page size of ten. When extra
 * filters are present, the filtered call instead builds a full request path from the server and
 * filter pairs, and that path has no page-size entry.
 */
package ru.norvolin.iac.core.repositiry.organisation

import io.reactivex.Single

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.api.mapper.FilterValue
import ru.norvolin.iac.api.mapper.toApiModel
import ru.norvolin.iac.core.domain.entity.Organisation
import ru.norvolin.iac.core.domain.entity.OrganisationDetails
import ru.norvolin.iac.core.domain.value.FiltersKit
import ru.norvolin.iac.core.domain.value.OrganisationFilter
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

class OrganisationRepositoryImpl(
    private val weSpbApi: WeSpbApi,
    private val server: WeSpbApiContracts.Server
) : OrganisationRepository {

    companion object {
        const val ORGANISATION_PAGE_SIZE = 10
    }

    override fun getDivisions(organisationId: Long, offset: Int): Single<Page<Organisation>> {
        return weSpbApi.getOrganizationDivisions(organisationId, ORGANISATION_PAGE_SIZE, offset)
            .map { it.toDomainModel { it.toDomainModel() } }
    }

    override fun get(organisationId: Long): Single<OrganisationDetails> {
        return weSpbApi.getOrganization(organisationId)
            .map { it.toDomainModel() }
    }

    override fun get(filter: OrganisationFilter, offset: Int): Single<Page<Organisation>> {
        // The defer means the filter is read and the request is built only when subscribed, once
        // per subscription.
        return Single.defer {
            val query: String? = filter.query
            // A null type leaves is_main unsent. MAIN sends true and DIVISIONS sends false.
            val isMain: Boolean? = when (filter.type) {
                null -> null
                Organisation.Type.MAIN -> true
                Organisation.Type.DIVISIONS -> false
            }
            // With extra filters the whole request path is built from the filter values
            if (filter.filters.isNotEmpty()) {
                // For example, given filters, query "school", type MAIN and offset 20, the
                // converted filter pairs are followed by search=school, is_main=true and
                // offset=20.
                val newFilter = filter.filters.toApiModel().toMutableList()
                if (query != null) {
                    newFilter += "search" to FilterValue.of(query)
                }
                if (isMain != null) {
                    newFilter += "is_main" to FilterValue.of(isMain.toString())
                }
                newFilter += "offset" to FilterValue.of(offset.toString())
                weSpbApi.getOrganizations(WeSpbApiContracts.getOrganisationsPath(server, newFilter).toString())
            } else {
                weSpbApi.getOrganizations(ORGANISATION_PAGE_SIZE, offset, query, isMain)
            }
        }.map { it.toDomainModel { it.toDomainModel() } }
    }

    override fun getFilters(): Single<FiltersKit> {
        return weSpbApi.getOrganizationsFilters()
            .map { it.toDomainModel() }
    }
}

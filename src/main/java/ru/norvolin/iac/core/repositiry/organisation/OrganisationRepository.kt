/*
 * Declares how organisation data is loaded as RxJava Singles. It covers paged lists, either
 * matched by a filter or the divisions of one organisation, plus one organisation's details and
 * the available filter set.
 */
package ru.norvolin.iac.core.repositiry.organisation

import io.reactivex.Single

import ru.norvolin.iac.core.domain.entity.Organisation
import ru.norvolin.iac.core.domain.entity.OrganisationDetails
import ru.norvolin.iac.core.domain.value.FiltersKit
import ru.norvolin.iac.core.domain.value.OrganisationFilter
import ru.norvolin.iac.core.domain.value.Page

interface OrganisationRepository {
    fun getDivisions(organisationId: Long, offset: Int): Single<Page<Organisation>>

    fun get(organisationId: Long): Single<OrganisationDetails>

    fun get(filter: OrganisationFilter, offset: Int): Single<Page<Organisation>>

    fun getFilters(): Single<FiltersKit>
}

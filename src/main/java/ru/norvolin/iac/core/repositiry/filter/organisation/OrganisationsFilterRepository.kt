/*
 * Narrows the general filter repository contract to organisation filters, typing reads, change
 * streams and resets to OrganisationFilter and adding a whole-filter update.
 */
package ru.norvolin.iac.core.repositiry.filter.organisation

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import ru.norvolin.iac.core.domain.value.FiltersKit
import ru.norvolin.iac.core.domain.value.OrganisationFilter
import ru.norvolin.iac.core.repositiry.filter.FilterRepository

interface OrganisationsFilterRepository : FilterRepository {

    override fun get(): Single<OrganisationFilter>

    override fun changes(): Flowable<OrganisationFilter>

    /**
     * Replaces the stored filter as a whole.
     */
    fun update(filter: OrganisationFilter): Completable

    override fun getFilterKit(): Single<FiltersKit>

    override fun invalidate(): Completable
}

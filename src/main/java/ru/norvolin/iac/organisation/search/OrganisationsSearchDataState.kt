/*
 * Holds the paged list of organisations for the search screen as a BasicDataState that has no
 * request parameters (Unit) and an OrganisationFilter. The constructor is private, so instances
 * come only from start or from create.
 */
package ru.norvolin.iac.organisation.search

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.value.OrganisationFilter
import ru.norvolin.iac.organisation.binder.model.Organisation

class OrganisationsSearchDataState private constructor(
        data: BasicDataState.Data<ImmutableList<Organisation>, Unit, OrganisationFilter> = BasicDataState.Data(params = Unit, filter = OrganisationFilter.empty())
) : BasicDataState<ImmutableList<Organisation>, Unit, OrganisationFilter, OrganisationsSearchDataState>(
        data
) {
    companion object {
        /**
         * The shared initial state uses the default Data, with Unit params and an empty filter.
         */
        val start: OrganisationsSearchDataState = OrganisationsSearchDataState()
    }

    /**
     * Returns a new state that wraps the given data.
     */
    override fun create(data: BasicDataState.Data<ImmutableList<Organisation>, Unit, OrganisationFilter>): OrganisationsSearchDataState = OrganisationsSearchDataState(data)

    override val self: OrganisationsSearchDataState get() = this
}

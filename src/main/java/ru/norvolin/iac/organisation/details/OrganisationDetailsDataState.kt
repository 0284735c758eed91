/*
 * Holds the state for one organisation's details, keyed by a Long with a Unit filter; because the
 * constructor is private, new instances come only from create or start.
 */
package ru.norvolin.iac.organisation.details

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.OrganisationDetails

class OrganisationDetailsDataState private constructor(
    data: BasicDataState.Data<OrganisationDetails, Long, Unit> = BasicDataState.Data(filter = Unit)
) : BasicDataState<OrganisationDetails, Long, Unit, OrganisationDetailsDataState>(data) {
    /**
     * Returns a new instance that wraps the given data.
     */
    override fun create(data: Data<OrganisationDetails, Long, Unit>): OrganisationDetailsDataState {
        return OrganisationDetailsDataState(data)
    }

    override val self: OrganisationDetailsDataState get() = this

    companion object {
        val start: OrganisationDetailsDataState = OrganisationDetailsDataState()
    }
}

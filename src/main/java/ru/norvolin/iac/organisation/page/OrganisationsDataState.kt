/*
 * Pins BasicDataState to a list of organisation view models, with the core Organisation.Type as
 * its second parameter and Unit as the filter, so every state change yields another instance of
 * this class.
 */
package ru.norvolin.iac.organisation.page

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.organisation.binder.model.Organisation

class OrganisationsDataState private constructor(
    data: Data<ImmutableList<Organisation>, ru.norvolin.iac.core.domain.entity.Organisation.Type, Unit> = Data(filter = Unit)
) : BasicDataState<ImmutableList<Organisation>, ru.norvolin.iac.core.domain.entity.Organisation.Type, Unit, OrganisationsDataState>(data) {

    override val self: OrganisationsDataState get() = this

    /**
     * The base class calls this to build each new state, and the constructor is private, so states
     * come only from here or from start.
     */
    override fun create(data: Data<ImmutableList<Organisation>, ru.norvolin.iac.core.domain.entity.Organisation.Type, Unit>): OrganisationsDataState {
        return OrganisationsDataState(data)
    }

    companion object {
        val start = OrganisationsDataState()
    }
}

/*
 * Holds immutable state for a divisions list: an ImmutableList of Organisation, a Long and a Unit
 * filter.
 */
package ru.norvolin.iac.organisation.details.divisions

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.organisation.binder.model.Organisation

class DivisionsDataState private constructor(data: Data<ImmutableList<Organisation>, Long, Unit> = Data(filter = Unit))
    : BasicDataState<ImmutableList<Organisation>, Long, Unit, DivisionsDataState>(data) {

    /**
     * Because the constructor is private, instances come only from start or from create, which
     * wraps each new Data in this subtype.
     */
    override fun create(data: Data<ImmutableList<Organisation>, Long, Unit>): DivisionsDataState = DivisionsDataState(data)

    override val self: DivisionsDataState get() = this

    companion object {
        val start = DivisionsDataState()
    }

}

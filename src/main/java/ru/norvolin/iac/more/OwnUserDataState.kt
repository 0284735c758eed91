/*
 * Holds the own user's profile as an optional value with Unit params and filter. It rebuilds
 * itself through create, so the generic base class can return this concrete type.
 */
package ru.norvolin.iac.more

import kotlin.Unit

import ru.norvolin.iac.core.collection.Optional
import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.OwnUserProfile

class OwnUserDataState private constructor(
    data: BasicDataState.Data<Optional<OwnUserProfile>, Unit, Unit> =
        BasicDataState.Data(
            params = Unit,
            filter = Unit
        )
): BasicDataState<Optional<OwnUserProfile>, Unit, Unit, OwnUserDataState>(data) {

    override val self: OwnUserDataState
        get() = this

    override fun create(
        data: BasicDataState.Data<Optional<OwnUserProfile>, Unit, Unit>
    ): OwnUserDataState =
        OwnUserDataState(data)

    companion object {

        // Shared initial state.
        val start = OwnUserDataState()

    }
}

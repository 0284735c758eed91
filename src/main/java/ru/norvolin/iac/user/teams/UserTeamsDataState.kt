/*
 * Holds a user's teams as an immutable data state with a Long value and no filter (Unit), on top
 * of BasicDataState.
 */
package ru.norvolin.iac.user.teams

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.UserTeam

class UserTeamsDataState private constructor(
    data: Data<ImmutableList<UserTeam>, Long, Unit> = Data(filter = Unit)
) : BasicDataState<
        ImmutableList<UserTeam>,
        Long,
        Unit,
        UserTeamsDataState>(data) {

    /**
     * create and self let the base class return this exact subclass from every update instead of
     * the base type.
     */
    override fun create(data: Data<ImmutableList<UserTeam>, Long, Unit>) = UserTeamsDataState(data)

    override val self: UserTeamsDataState get() = this

    companion object {
        /**
         * The private constructor makes this shared start state and create the only ways to get an
         * instance.
         */
        val start = UserTeamsDataState()
    }
}

/*
 * Holds the team news state keyed by a Long id with a Unit filter; the BasicDataState base builds
 * new states through create, which wraps the given Data because the constructor is private.
 */
package ru.norvolin.iac.team.competitions.page.teamNews

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.value.TeamNews

internal class TeamNewsDataState private constructor(
    data: Data<ImmutableList<TeamNews>, Long, Unit> = Data(filter = Unit)
) : BasicDataState<ImmutableList<TeamNews>, Long, Unit, TeamNewsDataState>(data) {

    override fun create(data: Data<ImmutableList<TeamNews>, Long, Unit>): TeamNewsDataState {
        return TeamNewsDataState(data)
    }

    override val self: TeamNewsDataState
        get() = this

    companion object {
        val start = TeamNewsDataState()
    }
}

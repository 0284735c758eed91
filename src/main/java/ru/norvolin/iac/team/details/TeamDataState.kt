/*
 * Typed BasicDataState for team details, keyed by a Long id with a Unit filter; the private
 * constructor leaves start and create as the only ways to build one.
 */
package ru.norvolin.iac.team.details

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.TeamDetails

/**
 * State for [TeamDetailsViewModel.teamData]
 */
class TeamDataState private constructor(data: Data<TeamDetails, Long, Unit> = BasicDataState.Data(filter = Unit)):
    BasicDataState<TeamDetails, Long, Unit, TeamDataState>(data) {

    companion object {

        /**
         * Starting state
         */
        val start = TeamDataState()
    }

    override fun create(data: Data<TeamDetails, Long, Unit>) = TeamDataState(data)

    /**
     * This state.
     */
    override val self get() = this
}

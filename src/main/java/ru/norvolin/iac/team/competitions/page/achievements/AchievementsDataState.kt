/*
 * Holds the achievements list state keyed by a Long id with a Unit filter, and lets the
 * BasicDataState base build new states through create and self.
 */
package ru.norvolin.iac.team.competitions.page.achievements

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.value.Achievement

internal class AchievementsDataState private constructor(
    data: Data<ImmutableList<Achievement>, Long, Unit> = Data(filter = Unit)
) : BasicDataState<ImmutableList<Achievement>, Long, Unit, AchievementsDataState>(data) {

    override fun create(data: Data<ImmutableList<Achievement>, Long, Unit>): AchievementsDataState {
        return AchievementsDataState(data)
    }

    override val self: AchievementsDataState
        get() = this

    companion object {
        /**
         * Shared initial state, whose Data is built with only filter set to Unit and the rest left
         * at defaults.
         */
        val start = AchievementsDataState()
    }
}

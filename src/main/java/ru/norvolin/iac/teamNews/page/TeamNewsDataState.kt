/*
 * Immutable snapshot of paged team-news items, keyed by TeamNewsType with a Unit filter; instances
 * come only from start or from the BasicDataState base calling create.
 */
package ru.norvolin.iac.teamNews.page

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.type.TeamNewsType
import ru.norvolin.iac.teamNews.binder.model.TeamNewsItem

class TeamNewsDataState private constructor(
    data: BasicDataState.Data<ImmutableList<TeamNewsItem>, TeamNewsType, Unit> = BasicDataState
        .Data<ImmutableList<TeamNewsItem>, TeamNewsType, Unit>(
            filter = Unit
        )
) : BasicDataState<ImmutableList<TeamNewsItem>, TeamNewsType, Unit, TeamNewsDataState>(data) {

    override val self: TeamNewsDataState
        get() = this

    /**
     * Lets the base class wrap changed Data in a new instance, since the constructor is private.
     */
    override fun create(data: BasicDataState.Data<ImmutableList<TeamNewsItem>, TeamNewsType, Unit>): TeamNewsDataState =
        TeamNewsDataState(data)

    companion object {
        val start = TeamNewsDataState()
    }
}

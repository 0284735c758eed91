/*
 * Holds the team news search list state as a BasicDataState over an immutable list of
 * TeamNewsItem, with Unit params and a TeamNewsFilter.
 */
package ru.norvolin.iac.teamNews.search

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.value.TeamNewsFilter
import ru.norvolin.iac.teamNews.binder.model.TeamNewsItem

class TeamNewsSearchDataState private constructor(
    data: Data<ImmutableList<TeamNewsItem>, Unit, TeamNewsFilter> = Data(params = Unit, filter = TeamNewsFilter.empty())
) : BasicDataState<ImmutableList<TeamNewsItem>, Unit, TeamNewsFilter, TeamNewsSearchDataState>(data) {

    companion object {
        /**
         * The constructor is private, so instances come only from start, which has an empty
         * filter, or from create.
         */
        val start = TeamNewsSearchDataState()
    }

    override val self: TeamNewsSearchDataState get() = this

    override fun create(data: Data<ImmutableList<TeamNewsItem>, Unit, TeamNewsFilter>): TeamNewsSearchDataState {
        return TeamNewsSearchDataState(data)
    }
}

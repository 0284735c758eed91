/*
 * Rows of the teams list, either a team or a loading placeholder, each carrying its RecyclerView
 * view type.
 */
package ru.norvolin.iac.user.teams.list

import ru.norvolin.iac.core.domain.entity.UserTeam

sealed class Item(open val viewType: Int) {
    data class TeamItem(
        override val viewType: Int,
        val team: UserTeam
    ) : Item(viewType)

    data class LoadingItem(
        override val viewType: Int
    ) : Item(viewType)
}

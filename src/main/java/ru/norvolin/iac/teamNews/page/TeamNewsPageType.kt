/*
 * Maps ViewPager positions to the two tab kinds, and each kind to the TeamNewsType used for
 * loading.
 */
package ru.norvolin.iac.teamNews.page

import ru.norvolin.iac.core.domain.type.TeamNewsType

enum class TeamNewsPageType {
    TEAMS,
    PRETENDERS;

    companion object {
        /**
         * Position must equal an ordinal, so 0 gives TEAMS and 1 gives PRETENDERS; any other value
         * throws IllegalStateException.
         */
        fun forPosition(position: Int): TeamNewsPageType {
            return when (position) {
                TEAMS.ordinal -> TEAMS
                PRETENDERS.ordinal -> PRETENDERS
                else -> error("Illegal position $position")
            }
        }
    }


    fun toTeamNewsType(): TeamNewsType {
        return when (this) {
            TEAMS -> TeamNewsType.TEAM
            PRETENDERS -> TeamNewsType.PERSON
        }
    }
}

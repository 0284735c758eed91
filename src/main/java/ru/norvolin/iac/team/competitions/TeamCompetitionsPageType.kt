/*
 * Defines the pages of the competitions pager, with each entry's ordinal serving as its pager
 * position.
 */
package ru.norvolin.iac.team.competitions

enum class TeamCompetitionsPageType {
    SPECIFIC_TEAM_NEWS,
    ACHIEVEMENT;

    companion object {
        /**
         * The position 0 maps to SPECIFIC_TEAM_NEWS and 1 maps to ACHIEVEMENT. Any other value
         * throws IllegalStateException.
         */
        fun forPosition(position: Int): TeamCompetitionsPageType {
            return when (position) {
                SPECIFIC_TEAM_NEWS.ordinal -> SPECIFIC_TEAM_NEWS
                ACHIEVEMENT.ordinal -> ACHIEVEMENT
                else -> error("Illegal position $position")
            }
        }
    }
}

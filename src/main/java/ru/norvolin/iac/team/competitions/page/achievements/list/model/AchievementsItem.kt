/*
 * Rows for the achievements list: a team achievement, or a loading placeholder.
 */
package ru.norvolin.iac.team.competitions.page.achievements.list.model

import ru.norvolin.iac.core.domain.entity.AchievementEvent

sealed class AchievementsItem {

    data class TeamAchievement(
        val event: AchievementEvent,
        val nominationName: String,
        val position: Int
    ) : AchievementsItem()

    object LoadingItem : AchievementsItem()

    /**
     * TeamAchievement is a data class and generates its own equals and hashCode, so this
     * class-only check in effect serves LoadingItem, where any two instances of the same class are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return true
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}

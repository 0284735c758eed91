/*
 * Models rows of the achievements list: either an achievement with its position, or a loading
 * marker.
 */
package ru.norvolin.iac.user.achievements.list

import ru.norvolin.iac.core.domain.value.Achievement

internal sealed class Item {
    data class AchievementItem(
        val achievement: Achievement,
        val position: Int
    ) : Item()

    object Loading : Item()

    /**
     * AchievementItem is a data class, so it generates its own equals and hashCode from its
     * fields, and this class-based comparison applies to Loading.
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

/*
 * Holds a single event id as arguments tied to an achievement.
 */
package ru.norvolin.iac.user.args

class AchievementArgs(
    val eventId: Long
)

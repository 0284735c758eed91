/*
 * Immutable value pairing an AchievementEvent with a nomination name string.
 */
package ru.norvolin.iac.core.domain.value

import ru.norvolin.iac.core.domain.entity.AchievementEvent

data class Achievement(
    val event: AchievementEvent,
    val nominationName: String
)

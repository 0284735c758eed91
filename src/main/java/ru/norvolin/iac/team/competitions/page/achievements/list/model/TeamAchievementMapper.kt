/*
 * Converts domain achievements to list rows, using each item's index as its position, so three
 * achievements become positions 0, 1 and 2 in input order.
 */
package ru.norvolin.iac.team.competitions.page.achievements.list.model

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import ru.norvolin.iac.core.domain.value.Achievement

internal fun List<Achievement>.toViewModel(): ImmutableList<AchievementsItem.TeamAchievement> = mapIndexed { index, model ->
    AchievementsItem.TeamAchievement(model.event, model.nominationName, index)
}.toImmutableList()

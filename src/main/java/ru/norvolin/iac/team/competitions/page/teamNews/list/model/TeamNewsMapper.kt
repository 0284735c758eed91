/*
 * Maps each TeamNews to a CompetitionItem in input order and returns the result as an immutable
 * list.
 */
package ru.norvolin.iac.team.competitions.page.teamNews.list.model

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.core.domain.value.TeamNews

/**
 * `List<TeamNews>` mapping
 */
fun List<TeamNews>.toViewModel(): ImmutableList<TeamNewsItem.CompetitionItem> = map {
    // Empty input yields an empty list, and LoadingItem is never produced here.
    TeamNewsItem.CompetitionItem(
        event = it.event,
        specialities = it.specialities,
        eventName = it.eventName,
        eventLink = it.eventLink
    )
}.toImmutableList()

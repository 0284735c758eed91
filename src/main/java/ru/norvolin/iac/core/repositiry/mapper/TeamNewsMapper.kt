/*
 * Maps an API team news item to the domain TeamNews, converting each nested object and resolving
 * the raw type through ApiTeamNewsType.
 */
package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.api.model.TeamNews as ApiTeamNews
import ru.norvolin.iac.api.model.TeamNewsType as ApiTeamNewsType
import ru.norvolin.iac.core.domain.value.TeamNews

/**
 * When ApiTeamNewsType.of returns null for the raw type, the domain type is null instead of the
 * mapping failing.
 */
internal fun ApiTeamNews.toDomainModel() = TeamNews(
    event = event?.toDomainModel(),
    team = team?.toDomainModel(),
    specialities = specialities.map { it.toDomainModel() }.toImmutableList(),
    user = user?.toDomainModel(),
    type = ApiTeamNewsType.of(type)?.toDomainType(),
    eventName = eventName,
    eventLink = eventLink
)

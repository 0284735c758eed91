package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.api.model.TeamDetails
import ru.norvolin.iac.core.domain.entity.TeamProfile

/**
 * Same as the Team mapping, except the link is site instead of web and completed competitions
 * are added.
 */
internal fun TeamDetails.toDomainModel() = TeamProfile(
    id = id,
    name = name,
    logo = logo?.toDomainModel(),
    description = description,
    leader = leader.toDomainModel(),
    phone = phone,
    email = email,
    site = site,
    doneCompetitions = doneCompetitions.map { it.toDomainModel() }.toImmutableList(),
)

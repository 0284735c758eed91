/*
 * Converts API article details to the domain entity. The image is mapped only when it is non-null,
 * and each help organisation is mapped and then collected into an immutable list.
 */
package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.api.model.OrganisationDetails
import ru.norvolin.iac.core.domain.entity.ArticleDetails

fun ru.norvolin.iac.api.model.ArticleDetails.toDomainModel() = ArticleDetails(
    id = id,
    type = type,
    name = name,
    image = image?.toDomainModel(),
    description = description,
    helpOrganisations = helpOrganisations.map(OrganisationDetails::toDomainModel).toImmutableList()
)

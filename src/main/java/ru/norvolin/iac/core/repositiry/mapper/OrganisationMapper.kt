package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.core.domain.entity.Organisation

internal fun ru.norvolin.iac.api.model.Organisation.toDomainModel(): Organisation {
    // Unlike OrganisationDetails, logo is passed as is, not mapped. name becomes shortTitle and
    // site becomes webSite.
    val entity = Organisation(
        id = id,
        logo = logo,
        shortTitle = name,
        fullTitle = fullName,
        addresses = addresses.map { it.toDomainModel() }.toImmutableList(),
        phone = phone,
        webSite = site,
        studyAreaType = studyAreaType,
        isFavorite = isFavorite,
        ratesCount = ratesCount,
        averageRate = averageRate
    )
    return entity
}

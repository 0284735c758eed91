/*
 * Builds the list-level domain Organisation from its API form. It copies the scalar fields and
 * converts each address through its mapper into an immutable list, kept in source order.
 */
package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.core.domain.entity.Organisation

internal fun ru.norvolin.iac.api.model.Organisation.toDomainModel(): Organisation {
    // Unlike OrganisationDetails, logo is passed as is, not mapped. addresses becomes address.
    val entity = Organisation(
        id = id,
        logo = logo,
        name = name,
        fullName = fullName,
        address = addresses.map { it.toDomainModel() }.toImmutableList(),
        phone = phone,
        site = site,
        studyAreaType = studyAreaType,
        isFavorite = isFavorite,
        ratesCount = ratesCount,
        averageRate = averageRate
    )
    return entity
}

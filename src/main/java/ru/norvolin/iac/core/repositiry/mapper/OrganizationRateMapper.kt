/*
 * Maps an API RateOrganization to the domain OrganizationRate. The id, rate, comment, user and
 * creation time are copied without conversion.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.api.model.RateOrganization
import ru.norvolin.iac.core.domain.entity.OrganizationRate

internal fun RateOrganization.toDomainModel(): OrganizationRate {
    val entity = OrganizationRate(
        id = id,
        rate = rate,
        comment = comment,
        user = user,
        createdAt = createdAt
    )
    return entity
}

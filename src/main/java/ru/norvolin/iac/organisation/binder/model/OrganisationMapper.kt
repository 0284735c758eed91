/*
 * Maps both the domain organisation and the details entity onto one display model, passing fields
 * by position in constructor order.
 */
package ru.norvolin.iac.organisation.binder.model

import ru.norvolin.iac.core.domain.entity.OrganisationDetails
import ru.norvolin.iac.core.domain.entity.Organisation as DomainOrganisation

fun DomainOrganisation.toViewModel(): Organisation = Organisation(
    id,
    studyAreaType,
    name,
    fullName,
    logo,
    ratesCount,
    averageRate
)

/**
 * Here the logo is read from the nested preview.
 */
fun OrganisationDetails.toViewModel(): Organisation = Organisation(
    id,
    studyAreaType,
    name,
    fullName,
    preview.logo,
    ratesCount,
    averageRate
)

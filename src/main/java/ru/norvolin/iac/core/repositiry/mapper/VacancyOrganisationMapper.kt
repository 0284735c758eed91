/*
 * Converts an API vacancy organisation into the domain VacancyOrganisation, copying id, name, site
 * and description.
 */
package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList
import ru.norvolin.iac.core.domain.entity.VacancyOrganisation

fun ru.norvolin.iac.api.model.VacancyOrganisation.toDomainModel(): VacancyOrganisation {
    // The API's addresses list is mapped element by element into the domain's address field as an
    // immutable list.
    return VacancyOrganisation(
        id = id,
        name = name,
        site = site,
        description = description,
        address = addresses.map { it.toDomainModel() }.toImmutableList(),
    )
}

/*
 * Maps an API main organisation to the domain one. A null image stays null; otherwise it is
 * converted with the image mapper.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.MainOrganisation

internal fun ru.norvolin.iac.api.model.MainOrganisation.toDomainModel(): MainOrganisation {
    val entity = MainOrganisation(
        id = id,
        name = name,
        image = image?.toDomainModel()
    )
    return entity
}

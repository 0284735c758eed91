/*
 * Maps an API foreign language record to the domain entity, keeping the id and converting both
 * nullable parts.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.ForeignLanguage

internal fun ru.norvolin.iac.api.model.ForeignLanguage.toDomainModel(): ForeignLanguage {
    // Arguments are positional, so they must stay in the ForeignLanguage constructor's parameter
    // order.
    val entity = ForeignLanguage(
        id,
        foreignLanguage?.toDomainModel(),
        languageProficiency?.toDomainModel()
    )
    return entity
}

package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.Ekp

/**
 * id is always 0L here and is never taken from the API value.
 */
internal fun ru.norvolin.iac.api.model.Ekp.toDomainModel() = Ekp(
    id = 0L,
    restrictedValue = restrictedValue,
    bonusBalance = bonusBalance,
    updatedAt = updatedAt,
)

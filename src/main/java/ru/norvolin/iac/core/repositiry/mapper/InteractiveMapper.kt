package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.core.domain.entity.Interactive

internal fun ru.norvolin.iac.api.model.Interactive.toDomainModel(): Interactive {
    // Fields copy under the same names. Nominations keep their order.
    val interactive = Interactive(
        id = id,
        startDate = startDate,
        endDate = endDate,
        participantLimitMin = participantLimitMin,
        participantLimitMax = participantLimitMax,
        additionalRequirements = additionalRequirements,
        nominations = nominations.map { it.toDomainModel() }.toImmutableList()
    )
    return interactive
}

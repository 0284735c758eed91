package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.core.domain.entity.Interactive

internal fun ru.norvolin.iac.api.model.Interactive.toDomainModel(): Interactive {
    // API names differ: startDate becomes beginDate, participantLimitMin/Max become
    // min/maxParticipant. Nominations keep their order.
    val interactive = Interactive(
        id = id,
        beginDate = startDate,
        endDate = endDate,
        minParticipant = participantLimitMin,
        maxParticipant = participantLimitMax,
        additionally = additionalRequirements,
        nominations = nominations.map { it.toDomainModel() }.toImmutableList()
    )
    return interactive
}

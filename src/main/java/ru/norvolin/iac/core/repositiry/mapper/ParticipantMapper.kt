/*
 * Maps an API participant to the domain Participant, decoding the numeric sex code into SexType.
 */
package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.api.model.Participant as ApiParticipant
import ru.norvolin.iac.core.domain.entity.Participant
import ru.norvolin.iac.core.domain.type.SexType

/**
 * Code 1 picks the first declared SexType. A code outside 1..values().size throws
 * ArrayIndexOutOfBoundsException.
 */
internal fun ApiParticipant.toDomainModel() = Participant(
    id = id,
    fio = fio,
    // sex codes are 1-based
    sex = sex?.let { SexType.values()[it - 1] },
    photo = photo?.toDomainModel(),
    dateOfBirth = dateOfBirth,
    specialities = specialities.map { it.toDomainModel() }.toImmutableList(),
)

/*
 * Converts an API achievement event to the domain entity; a null interactionFormat stays null
 * instead of being mapped.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.AchievementEvent

fun ru.norvolin.iac.api.model.AchievementEvent.toDomainModel() = AchievementEvent(
    id = id,
    name = name,
    interactionFormat = interactionFormat?.toDomainModel(),
    startDate = startDate,
    endDate = endDate,
)

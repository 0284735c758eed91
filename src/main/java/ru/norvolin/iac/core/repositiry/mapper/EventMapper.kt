package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.Event

/**
 * Card form of an event. Unlike EventDetail, interactionFormat passes through unmapped, and
 * interactiveEventStatus is mapped to the domain status; a null stays null.
 */
fun ru.norvolin.iac.api.model.Event.toDomainModel() = Event(
    id = id,
    name = name,
    image = image,
    isOnline = isOnline,
    interactionFormat = interactionFormat,
    place = place,
    latitude = latitude,
    longitude = longitude,
    startDate = startDate,
    endDate = endDate,
    timeSpending = timeSpending,
    payment = payment.toDomainModel(),
    isFavorite = isFavorite,
    hasInteractive = hasInteractive,
    interactiveEventStatus = interactiveEventStatus?.toDomainModel(),
    interactive = interactive?.toDomainModel(),
    interactiveStatusDisplay = interactiveStatusDisplay,
    ratesCount = ratesCount,
    averageRate = averageRate,
    isDobroEvent = isDobroEvent,
    dobroEventLink = dobroEventLink,
)

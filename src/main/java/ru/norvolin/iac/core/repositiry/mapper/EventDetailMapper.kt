package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.core.domain.entity.EventDetail

/**
 * type and payment are required and always mapped. activity, interactionFormat, organizer,
 * interactive and interactiveEventStatus may be null and stay null. Each target audience is mapped
 * in order into an immutable list; an empty list gives an empty list. All other fields pass
 * through unchanged.
 */
fun ru.norvolin.iac.api.model.EventDetail.toDomainModel(): EventDetail {
    return EventDetail(
        id = id,
        image = image,
        type = type.toDomainModel(),
        activity = activity?.toDomainModel(),
        interactionFormat = interactionFormat?.toDomainModel(),
        organizer = organizer?.toDomainModel(),
        payment = payment.toDomainModel(),
        createdAt = createdAt,
        updatedAt = updatedAt,
        name = name,
        description = description,
        place = place,
        latitude = latitude,
        longitude = longitude,
        isOrganisationAddress = isOrganisationAddress,
        isOnline = isOnline,
        startDate = startDate,
        endDate = endDate,
        timeSpending = timeSpending,
        requestEmail = requestEmail,
        status = status,
        isBlocked = isBlocked,
        createdBy = createdBy,
        updatedBy = updatedBy,
        district = district,
        otherCount = otherCount,
        interactive = interactive?.toDomainModel(),
        hasInteractive = hasInteractive,
        interactiveEventStatus = interactiveEventStatus?.toDomainModel(),
        interactiveStatusDisplay = interactiveStatusDisplay,
        targetAudiences = targetAudiences.map { it.toDomainModel() }.toImmutableList(),
        hasPermRegistrationParticipants = hasPermRegistrationParticipants,
        ratesCount = ratesCount,
        averageRate = averageRate,
        isDobroEvent = isDobroEvent,
        dobroEventLink = dobroEventLink,
        dobroOrganizerName = dobroOrganizerName,
        dobroOrganizerImage = dobroOrganizerImage,
    )
}

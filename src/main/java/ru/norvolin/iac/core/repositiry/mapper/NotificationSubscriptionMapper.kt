package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.NotificationSubscription

internal fun ru.norvolin.iac.api.model.NotificationSubscription.toDomainModel(): NotificationSubscription {
    // Fields copy one to one; enabled becomes value.
    return NotificationSubscription(
        id = id,
        name = name,
        value = enabled
    )
}

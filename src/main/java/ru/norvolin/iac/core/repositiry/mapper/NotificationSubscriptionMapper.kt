package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.NotificationSubscription

internal fun ru.norvolin.iac.api.model.NotificationSubscription.toDomainModel(): NotificationSubscription {
    // Fields copy one to one under the same names.
    return NotificationSubscription(
        id = id,
        name = name,
        enabled = enabled
    )
}

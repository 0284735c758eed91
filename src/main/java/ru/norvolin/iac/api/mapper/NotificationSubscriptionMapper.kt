/*
 * Converts a notification subscription to its request body, sending only its id converted to Long.
 */
package ru.norvolin.iac.api.mapper

import ru.norvolin.iac.api.request.NotificationSubscriptionRequest
import ru.norvolin.iac.core.domain.entity.NotificationSubscription

fun NotificationSubscription.toApiModel(): NotificationSubscriptionRequest =
        NotificationSubscriptionRequest(this.id.toLong())

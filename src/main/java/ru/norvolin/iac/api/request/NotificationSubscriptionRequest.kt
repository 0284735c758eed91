/*
 * Serializable body with one Long, written under the snake_case key activity_id.
 */
package ru.norvolin.iac.api.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class NotificationSubscriptionRequest(
    @SerialName("activity_id") val activityId: Long
)

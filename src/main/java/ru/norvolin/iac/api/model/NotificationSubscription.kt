/*
 * Serializable record of a notification subscription with an on/off flag.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class NotificationSubscription(
    val id: Long,
    val name: String,
    val enabled: Boolean
)

/*
 * Combines a list of notification subscriptions with a Type whose values are NOTHING, ALL or
 * VARIABLE.
 */
package ru.norvolin.iac.core.domain.value

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.domain.entity.NotificationSubscription

data class NotificationSettings(
    val subscriptions: ImmutableList<NotificationSubscription>,
    val type: Type
) {
    enum class Type {
        NOTHING, ALL, VARIABLE
    }
}

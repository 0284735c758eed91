/*
 * Domain entity holding a Long id, a name and a single Boolean value for a notification
 * subscription.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

data class NotificationSubscription(
    override val id: Long,
    val name: String,
    val value: Boolean,
) : BaseEntity<Long, NotificationSubscription>(id)

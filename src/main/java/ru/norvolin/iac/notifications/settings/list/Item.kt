/*
 * Models the rows of the notification settings list: each row carries the view type the adapter
 * switches on, plus the settings type or subscription it shows, and the data subclasses compare by
 * all their fields.
 */
package ru.norvolin.iac.notifications.settings.list

import ru.norvolin.iac.core.domain.entity.NotificationSubscription
import ru.norvolin.iac.core.domain.value.NotificationSettings.Type

internal sealed class Item(open val viewType: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Item
        return viewType == other.viewType
    }

    override fun hashCode() = viewType

    data class SettingsTypeItem(override val viewType: Int, val settingsType: Type) : Item(viewType)

    data class SubscriptionsTitleItem(override val viewType: Int) : Item(viewType)

    data class SubscriptionItem(override val viewType: Int, val subscription: NotificationSubscription) : Item(viewType)
}

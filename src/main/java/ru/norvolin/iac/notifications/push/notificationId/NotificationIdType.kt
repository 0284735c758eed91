/*
 * Lists notification kinds; each kind's ordinal becomes the low bits of a notification id.
 */
package ru.norvolin.iac.notifications.push.notificationId

enum class NotificationIdType {
    EVENT_CREATE
}

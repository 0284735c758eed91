/*
 * Gives NotificationFactory implementations a shared Context and an optional map of string
 * notification data.
 */
package ru.norvolin.iac.notifications.push.factory

import android.content.Context

abstract class BaseNotificationFactory(
    val context: Context,
    val notificationData: Map<String, String>?
) : NotificationFactory

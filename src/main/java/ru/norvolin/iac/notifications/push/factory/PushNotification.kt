/*
 * Pairs a built Android Notification with its integer notification id.
 */
package ru.norvolin.iac.notifications.push.factory

import android.app.Notification

class PushNotification(val notificationId: Int, val notification: Notification)

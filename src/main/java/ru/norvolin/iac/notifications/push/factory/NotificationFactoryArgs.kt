/*
 * Bundles a Context with a non-null map of string notification data.
 */
package ru.norvolin.iac.notifications.push.factory

import android.content.Context

class NotificationFactoryArgs(val context: Context, val notificationData: Map<String, String>)

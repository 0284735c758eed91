/*
 * Turns a push data map that describes a created event into a ready Android notification. create
 * reads the event id, the event name and an optional image source, then blocks on Glide to fetch
 * the image as a bitmap. It derives a notification id from the event id and builds a notification
 * that launches MainActivity's event detail intent when tapped and then dismisses itself.
 */
package ru.norvolin.iac.notifications.push.factory.concreate

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide

import java.util.concurrent.ExecutionException

import ru.norvolin.iac.R
import ru.norvolin.iac.main.MainActivity
import ru.norvolin.iac.notifications.push.factory.BaseNotificationFactory
import ru.norvolin.iac.notifications.push.factory.PushNotification
import ru.norvolin.iac.notifications.push.notificationId.NotificationIdType
import ru.norvolin.iac.notifications.push.notificationId.NotificationIdUtils

class EventCreateNotificationFactory(
    context: Context,
    notificationData: Map<String, String>
) : BaseNotificationFactory(context, notificationData) {

    companion object {
        private const val FIELD_EVENT_NAME = "event_name"
        private const val FIELD_EVENT_ID = "event_id"
        private const val FIELD_IMAGE = "image"
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun create(): PushNotification {
        // A missing or non-numeric event_id throws here, as a NullPointerException or a
        // NumberFormatException, so the map must carry a numeric id.
        val eventId = notificationData!![FIELD_EVENT_ID]?.toLong()!!
        val eventName = notificationData[FIELD_EVENT_NAME]
        val image = notificationData[FIELD_IMAGE]

        val icon = if (image.isNullOrEmpty()) {
            null
        } else {
            // This blocks the calling thread until Glide delivers the bitmap, so create must be
            // called off the main thread, and a failed load surfaces as ExecutionException.
            Glide.with(context)
                .asBitmap()
                .load(image)
                .submit()
                .get()
        }

        val title = context.getString(R.string.notifications__event_create)

        val notificationBuilder =
            NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))

        // For example, event 7 with EVENT_CREATE (ordinal 0) gives (7 shl 5) or 0 = 224.
        val notificationId =
            NotificationIdUtils.getNotificationId(eventId, NotificationIdType.EVENT_CREATE)

        with(notificationBuilder) {
            setSmallIcon(R.drawable.ic_notifications)
            setContentTitle(title)
            setContentText(eventName)
            setStyle(NotificationCompat.BigTextStyle().bigText(eventName))
            setLargeIcon(icon)

            val intent = MainActivity.getEventDetailIntent(
                context, eventId
            ).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Each notification id gets its own action, so PendingIntents for different events
                // don't match each other, because intent comparison ignores extras and the request
                // code is always 0.
                action = "Notification action $notificationId"
            }

            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_ONE_SHOT
            )
            setContentIntent(pendingIntent)

            setAutoCancel(true)
        }


        // toInt keeps only the low 32 bits of the Long id.
        return PushNotification(
            notificationId = notificationId.toInt(),
            notification = notificationBuilder.build()
        )
    }
}

/*
 * Starts NotificationService through Robolectric's service controller with intents shaped like
 * push deliveries and checks what follows. The first test covers the posted notification and where
 * its tap leads. The second covers how a new token registers the device with the local
 * ReplacementServer, and how a refused registration logs the user out. Message data travels as
 * string extras built by message(). Results are read from the shadow NotificationManager, the
 * account manager and the server, and AppRun.waitFor polls for them because the service handles
 * messages on its own worker.
 */
package ru.norvolin.iac.push

import android.accounts.AccountManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R
import ru.norvolin.iac.main.MainActivity
import ru.norvolin.iac.notifications.push.NotificationService
import ru.norvolin.iac.stubs.server.ReplacementServer

/** J45 and J47: messages and new tokens delivered to NotificationService as the push service delivers them. */
@RunWith(AppTestRunner::class)
class NotificationServiceTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Each pair becomes a string extra on an intent aimed at the service.
     */
    private fun message(vararg data: Pair<String, String>) =
        Intent(app, NotificationService::class.java).apply { data.forEach { (key, value) -> putExtra(key, value) } }

    /**
     * The app's accounts; empty once the user is logged out.
     */
    private fun accounts() = AccountManager.get(app).getAccountsByType(app.getString(R.string.authenticator_account_type))

    @Test
    fun aCreateEventMessagePostsItsNotificationWhoseTapOpensTheEventDetails() {
        val run = AppRun()
        // Another type first: the service's single worker handles messages in order, so once the
        // event's notification is up, the other message has been handled too.
        val service = Robolectric.buildService(NotificationService::class.java, message("type" to "team_news", "event_id" to "2"))
            .create().startCommand(0, 1)
        service.withIntent(message("type" to "create_event", "event_id" to "1",
            "event_name" to "Новое мероприятие", "image" to "http://localhost/media/event/1.png")).startCommand(0, 2)
        run.waitFor("the notification") { notifications.size() > 0 }

        // Only one notification is up, so the team_news message posted nothing beside the event's.
        assertEquals(1, notifications.size())
        // The event's notification is looked up under the id 1 shl 5, that is 32.
        val notification = notifications.getNotification(1 shl 5)
        val channel = app.getString(R.string.default_notification_channel_id)
        assertEquals(channel, notification.channelId)
        // The notification's channel is registered with high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, app.getSystemService(NotificationManager::class.java).getNotificationChannel(channel).importance)
        assertEquals(app.getString(R.string.notifications__event_create), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Новое мероприятие", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertNotNull(notification.getLargeIcon())

        // Sending the content intent does what a tap does; idle() lets the started activity run
        // before the wait.
        notification.contentIntent.send()
        run.idle()
        run.waitFor("the event's details") { run.activity is MainActivity && run.shows("Целевая аудитория") }
        assertTrue(run.shows("Фестиваль уличной культуры"))
    }

    @Test
    fun aNewTokenRegistersTheDeviceAndAFailedRegistrationLogsOut() {
        // A signed-in user is needed, so that a refused registration has an account to remove.
        val run = AppRun().signIn("kozlov@example.org")
        // A device id unique to this run, so deviceFor finds this run's registration and not an
        // earlier one.
        val deviceId = "push-" + System.nanoTime()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, deviceId)
        val token = Intent(app, NotificationService::class.java)
            .setAction(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "new-token")
        val service = Robolectric.buildService(NotificationService::class.java, token).create().startCommand(0, 1)
        // The replacement server on port 80 keeps the registrations it received, looked up by
        // device id.
        val server = ReplacementServer.start(80)
        run.waitFor("the device's registration") { server.deviceFor(deviceId) != null }
        val registration = JSONObject(server.deviceFor(deviceId)!!)
        // The registered id must equal the current instance token.
        assertEquals(FirebaseInstanceId.getInstance().instanceId.result!!.token, registration.getString("registration_id"))
        assertEquals("android", registration.getString("type"))
        assertEquals(1, accounts().size)

        // The server refuses a device without an id: the user is logged out and the push token dropped.
        val dropped = FirebaseInstanceId.getInstance().instanceId.result!!.token
        // With the device id emptied, the next registration carries none.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "")
        // The same new-token intent is delivered again, under the next start id.
        service.startCommand(0, 2)
        run.waitFor("the logout") { accounts().isEmpty() }
        // The token counts as deleted once the instance reports a different one.
        run.waitFor("the token's deletion") { FirebaseInstanceId.getInstance().instanceId.result!!.token != dropped }
    }
}

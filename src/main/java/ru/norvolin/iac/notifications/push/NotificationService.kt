/*
 * Handles Firebase messaging callbacks: a new token triggers device registration keyed by the
 * Android ID, and each incoming data message may become a posted notification. Dependencies come
 * from a sub-container that adds NotificationModule to the parent container. For each message, the
 * channel is created first, then the payload's type picks a tagged factory whose result is posted.
 * Registration subscriptions are cleared when the service is destroyed.
 */
package ru.norvolin.iac.notifications.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import org.kodein.di.Copy
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.android.kodein
import org.kodein.di.android.subKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.instanceOrNull

import ru.norvolin.iac.R
import ru.norvolin.iac.common.extensions.execute
import ru.norvolin.iac.core.interaction.LogoutInteractor
import ru.norvolin.iac.core.interaction.RegisterDeviceInteractor
import ru.norvolin.iac.di.application.NotificationModule
import ru.norvolin.iac.notifications.push.factory.NotificationFactory
import ru.norvolin.iac.notifications.push.factory.NotificationFactoryArgs

class NotificationService : FirebaseMessagingService(), KodeinAware, AnkoLogger {

    /**
     * Copy.NonCached copies the parent's bindings without their cached instances.
     */
    override val kodein: LazyKodein by subKodein(kodein(), copy = Copy.NonCached) {
        import(NotificationModule.module)
    }

    private val registerDeviceInteractor by instance<RegisterDeviceInteractor>()

    private val logoutInteractor by instance<LogoutInteractor>()

    private val disposable = CompositeDisposable()

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // If registration fails, the user is logged out and the original error is re-emitted, so
        // it still reaches the warning below. A failed logout replaces it.
        registerDeviceInteractor.execute(RegisterDeviceInteractor.Request(deviceId))
                .onErrorResumeNext { error ->
                    logoutInteractor.execute().andThen(Completable.error(error))
                }
                .subscribe({
                }, { error: Throwable ->
                    warn("Failed register device", error)
                }).addTo(disposable)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Runs before every post, because on API 26+ a notification whose channel does not exist
        // is not shown.
        createNotificationChannels()

        val notificationData = remoteMessage.data
        // Null when the payload's type is missing or unknown. The factory lookup then gives null
        // and nothing is posted.
        val type = NotificationType.of(notificationData)
        val notificationFactoryArgs = NotificationFactoryArgs(
                this,
                notificationData = notificationData
        )
        // This is a lazy lookup tagged by the type. It is resolved inside the action and gives
        // null instead of throwing when nothing is bound.
        val notificationFactory by instanceOrNull<NotificationFactoryArgs, NotificationFactory>(type, arg = notificationFactoryArgs)

        // No scheduler is given, so this runs on the calling thread. Factory exceptions are logged
        // rather than thrown.
        Completable.fromAction {
            val notificationManager = NotificationManagerCompat.from(this)
            // This lambda parameter shadows the payload map and holds the factory's result.
            // Posting again with the same id replaces the earlier notification.
            notificationFactory?.create()?.let { notificationData ->
                notificationManager.notify(notificationData.notificationId, notificationData.notification)
            }
        }.subscribe({
        }, { error: Throwable ->
            warn("Failed create push notification", error)
        })
    }

    private fun createNotificationChannels() {
        val notificationManager = NotificationManagerCompat.from(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                    getString(R.string.default_notification_channel_id),
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
            )
            mChannel.enableLights(true);
            mChannel.lightColor = Color.WHITE;
            mChannel.enableVibration(true);
            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mChannel.setSound(sound, AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());
            notificationManager.createNotificationChannel(mChannel);
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // clear, unlike dispose, still lets later subscriptions be added.
        disposable.clear()
    }
}

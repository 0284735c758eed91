/*
 * Declares building a PushNotification or null, possibly throwing InterruptedException or
 * ExecutionException.
 */
package ru.norvolin.iac.notifications.push.factory

import java.util.concurrent.ExecutionException

interface NotificationFactory {

    @Throws(InterruptedException::class, ExecutionException::class)
    fun create(): PushNotification?

}

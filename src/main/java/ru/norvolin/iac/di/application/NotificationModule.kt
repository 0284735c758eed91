/*
 * Registers how push notification factories are built: a caller asks the container for a
 * NotificationFactory tagged with a NotificationType and passes NotificationFactoryArgs, getting a
 * factory built from that context and data.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory

import ru.norvolin.iac.notifications.push.NotificationType
import ru.norvolin.iac.notifications.push.factory.NotificationFactory
import ru.norvolin.iac.notifications.push.factory.NotificationFactoryArgs
import ru.norvolin.iac.notifications.push.factory.concreate.EventCreateNotificationFactory

object NotificationModule {

    val module = Kodein.Module(name = "NotificationModule") {
        // The factory binding creates a new EventCreateNotificationFactory on each retrieval with
        // arguments; only the CREATE_EVENT type has a binding in this module.
        bind<NotificationFactory>(tag = NotificationType.CREATE_EVENT) with factory { args: NotificationFactoryArgs ->
            EventCreateNotificationFactory(
                context = args.context,
                notificationData = args.notificationData
            )
        }
    }

}

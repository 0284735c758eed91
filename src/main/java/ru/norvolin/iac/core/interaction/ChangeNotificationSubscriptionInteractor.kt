/*
 * Turns one notification subscription on or off. The current settings are read, and the
 * subscription list is rebuilt with the matching entry's value replaced. The whole list is then
 * stored again. The entire chain is subscribed on the scheduler returned by
 * RxSchedulers.computation().
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.domain.value.NotificationSettings
import ru.norvolin.iac.core.repositiry.notificationsSettings.NotificationsSettingsRepository

class ChangeNotificationSubscriptionInteractor(
    private val notificationsSettingsRepository: NotificationsSettingsRepository,
) : Interactor<ChangeNotificationSubscriptionInteractor.Request, Completable> {

    class Request(
        val subscriptionId: Long,
        val value: Boolean
    )

    override fun execute(request: Request): Completable =
        notificationsSettingsRepository
            .get()
            .flatMapCompletable { notificationSettings: NotificationSettings ->
                notificationsSettingsRepository.put(
                    subscriptions = notificationSettings.subscriptions
                        .map { subscription ->
                            if (subscription.id.toLong() == request.subscriptionId) {
                                // Matching converts the subscription id with toLong before
                                // comparing it to subscriptionId. For example, with ids 1, 2, 3
                                // and a request of (2, false), only entry 2 becomes false, and any
                                // duplicate entry with id 2 would change too.
                                return@map subscription.copy(
                                    value = request.value
                                )
                            }
                            // Entries that don't match are kept unchanged, so an unknown
                            // subscriptionId stores the list as it was.
                            return@map subscription
                        }
                        .toImmutableList()
                )
            }
            .subscribeOn(RxSchedulers.computation())

}

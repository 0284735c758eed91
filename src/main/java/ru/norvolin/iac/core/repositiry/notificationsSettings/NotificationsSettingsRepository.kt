/*
 * Contract for notification subscription settings: sync loads them, clear, selectAll,
 * selectVariable and put change only local state, syncResults sends them back, and changes streams
 * every update.
 */
package ru.norvolin.iac.core.repositiry.notificationsSettings

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.domain.entity.NotificationSubscription
import ru.norvolin.iac.core.domain.value.NotificationSettings

interface NotificationsSettingsRepository {
    fun sync(): Completable
    fun get(): Maybe<NotificationSettings>
    fun clear(): Completable
    fun selectAll(): Completable
    fun selectVariable(): Completable
    fun put(subscriptions: ImmutableList<NotificationSubscription>): Completable
    fun changes(): Observable<NotificationSettings>

    fun syncResults(): Completable
}

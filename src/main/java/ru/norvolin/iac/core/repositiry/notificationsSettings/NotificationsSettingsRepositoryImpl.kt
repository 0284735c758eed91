/*
 * Keeps notification settings in memory after loading them from the WeSpb API, and lets the user
 * edit them locally before sending them back. Two BehaviorSubjects are shared by every method. One
 * holds the current settings that get and changes read. The other remembers the last custom
 * (VARIABLE) selection, so switching to ALL or NOTHING and back restores it. Until sync or put has
 * emitted, get is empty, so the edit methods and syncResults do nothing.
 */
package ru.norvolin.iac.core.repositiry.notificationsSettings

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.mapper.toApiModel
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.domain.entity.NotificationSubscription
import ru.norvolin.iac.core.domain.value.NotificationSettings
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

/**
 * Репозиторий настроек нотификаций.
 */
internal class NotificationsSettingsRepositoryImpl(
    private val weSpbApi: WeSpbApi,
    private val accountHelper: AccountHelper
) : NotificationsSettingsRepository {

    /**
     * Empty until sync or put emits, so get completes without a value before then.
     */
    private val settingsSubject: BehaviorSubject<NotificationSettings> = BehaviorSubject.create()
    private val variableStateSubject: BehaviorSubject<ImmutableList<NotificationSubscription>> = BehaviorSubject.create()

    override fun sync(): Completable =
        accountHelper.withRequireAccount().run { account ->
            weSpbApi.getActivityNotificationSubscriptions(account.cookie, account.csrfToken)
                .map { subscriptions -> subscriptions.map { subscription -> subscription.toDomainModel() }.toImmutableList() }
                .flatMapCompletable { domainSubscriptions ->
                    Completable.fromAction {
                        val type = domainSubscriptions.getSettingsType()
                        // Only a mixed selection is remembered as the custom state, so a sync that
                        // returns all-on or all-off keeps the earlier custom choice.
                        if (type == NotificationSettings.Type.VARIABLE) {
                            variableStateSubject.onNext(domainSubscriptions)
                        }
                        settingsSubject.onNext(NotificationSettings(domainSubscriptions, type))
                    }
                }.subscribeOn(RxSchedulers.computation())
        }

    /**
     * The first matching branch wins: [true, true] gives ALL, [true, false] gives VARIABLE and
     * [false, false] gives NOTHING. An empty list gives ALL, because all is true when there are no
     * elements.
     */
    private fun ImmutableList<NotificationSubscription>.getSettingsType(): NotificationSettings.Type =
        when {
            all { it.value } -> NotificationSettings.Type.ALL
            any { it.value } -> NotificationSettings.Type.VARIABLE
            else -> NotificationSettings.Type.NOTHING
        }

    override fun get(): Maybe<NotificationSettings> =
        Maybe.create { emitter ->
            val settings = settingsSubject.value
            if (settings != null) {
                emitter.onSuccess(settings)
            } else {
                emitter.onComplete()
            }
        }

    /**
     * Sets every flag and the type but leaves variableStateSubject untouched, so the custom
     * selection survives. Does nothing when no settings are loaded.
     */
    private fun changeAll(
        value: Boolean,
        type: NotificationSettings.Type
    ): Completable =
        get().map { settings ->
            settings.copy(
                subscriptions = settings.subscriptions.map { subscription -> subscription.copy(value = value) }.toImmutableList(),
                type = type
            )
        }.flatMapCompletable { settings ->
            Completable.fromAction {
                settingsSubject.onNext(settings)
            }
        }.subscribeOn(RxSchedulers.computation())

    override fun clear(): Completable = changeAll(false, NotificationSettings.Type.NOTHING)

    override fun selectAll(): Completable = changeAll(true, NotificationSettings.Type.ALL)

    override fun selectVariable(): Completable =
        get().flatMapCompletable { currentSettings ->
            Completable.fromAction {
                val state = variableStateSubject.value
                // A remembered custom selection wins; otherwise the current list becomes the
                // custom state and only the type changes.
                if (state != null) {
                    settingsSubject.onNext(NotificationSettings(state, NotificationSettings.Type.VARIABLE))
                } else {
                    variableStateSubject.onNext(currentSettings.subscriptions)
                    settingsSubject.onNext(currentSettings.copy(type = NotificationSettings.Type.VARIABLE))
                }
            }
        }.subscribeOn(RxSchedulers.computation())

    override fun put(subscriptions: ImmutableList<NotificationSubscription>): Completable =
        Completable.fromAction {
            // Also updates the remembered custom state, so clear or selectAll followed by
            // selectVariable brings this list back.
            variableStateSubject.onNext(subscriptions)
            settingsSubject.onNext(NotificationSettings(subscriptions, NotificationSettings.Type.VARIABLE))
        }

    /**
     * New subscribers get the latest settings at once, and equal consecutive values are dropped.
     */
    override fun changes(): Observable<NotificationSettings> = settingsSubject.distinctUntilChanged()

    /**
     * Sends only subscriptions whose value is true, then calls sync to reload both subjects from
     * the server. Nothing is sent when no settings are loaded.
     */
    override fun syncResults(): Completable =
        accountHelper.withRequireAccount().run { account ->
            get().flatMapCompletable { settings ->
                weSpbApi.subscribeToNotifications(
                    account.cookie, account.csrfToken,
                    settings.subscriptions.filter { it.value }.map { it.toApiModel() }
                ).andThen(sync())
            }
        }
}

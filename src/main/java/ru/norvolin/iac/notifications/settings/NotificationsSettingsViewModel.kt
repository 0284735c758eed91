/*
 * Keeps the notification settings screen state in an agent and feeds interactor calls from the UI.
 * At construction the state moves from Start to Loading while the repository syncs, drops back to
 * Start if the sync fails, and becomes Content for each value from repository changes. UI calls
 * push arguments into two subjects, and each value runs the matching interactor. Failures are
 * logged and pushed to errors, and every subscription is added to subscriptions.
 */
package ru.norvolin.iac.notifications.settings

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.rxkotlin.subscribeBy
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.domain.value.NotificationSettings
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.ChangeNotificationSettingsTypeInteractor
import ru.norvolin.iac.core.interaction.ChangeNotificationSubscriptionInteractor
import ru.norvolin.iac.core.repositiry.notificationsSettings.NotificationsSettingsRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent

class NotificationsSettingsViewModel(
    _notificationsSettingsRepository: NotificationsSettingsRepository,
    private val _changeNotificationSettingsTypeInteractor: ChangeNotificationSettingsTypeInteractor,
    private val _changeNotificationSubscriptionInteractor: ChangeNotificationSubscriptionInteractor
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {
    val settingsData: Agent<NotificationSettingsState> =
        agent<NotificationSettingsState>(NotificationSettingsState.Start)

    /**
     * A PublishSubject does not replay, so an error emitted before the UI subscribes is never
     * delivered to it.
     */
    private val _errors = PublishSubject.create<Throwable>()

    /**
     * These fields are declared above init, so they already exist when init subscribes to them.
     */
    private val _onChangeSettingsType = PublishSubject.create<NotificationSettings.Type>()
    private val _onChangeSubscription = PublishSubject.create<ChangeSubscriptionArgs>()

    override val errors: Observable<Throwable>
        get() = _errors

    init {
        // Синхронизация и работа с данными
        Completable
            .fromAction {
                settingsData.send {
                    NotificationSettingsState.Loading
                }
            }
            .andThen(
                _notificationsSettingsRepository.sync().doOnError {
                    settingsData.send {
                        NotificationSettingsState.Start
                    }
                }
            )
            .andThen(_notificationsSettingsRepository.changes())
            .subscribeBy(
                onError = {
                    warn("Failed handle notification setting")
                    _errors.onNext(it)
                },
                onNext = {
                    settingsData.send {
                        NotificationSettingsState.Content(it)
                    }
                }
            ).addTo(subscriptions)


        // Обработчики действий со стороны UI
        _onChangeSettingsType
            .flatMap {
                _changeNotificationSettingsTypeInteractor.execute(
                    ChangeNotificationSettingsTypeInteractor.Request(
                        type = it
                    )
                )
                    .doOnError { error ->
                        warn("Failed change settings type", error)
                        _errors.onNext(error)
                    }
                    .onErrorComplete()
                    .toObservable<Unit>()
            }
            .subscribeBy()
            .addTo(subscriptions)

        _onChangeSubscription
            .flatMap { args ->
                _changeNotificationSubscriptionInteractor.execute(
                    ChangeNotificationSubscriptionInteractor.Request(
                        subscriptionId = args.subscriptionId,
                        value = args.value
                    )
                )
                    .doOnError {
                        warn("Failed change notification subscription", it); _errors.onNext(it)
                    }
                    .onErrorComplete()
                    .toObservable<Unit>()
            }
            .subscribeBy()
            .addTo(subscriptions)
    }

    /*
     Обработчики
      */

    fun changeSettingsType(type: NotificationSettings.Type) {
        _onChangeSettingsType.onNext(type)
    }

    fun changeSubscription(subscriptionId: Long, value: Boolean) {
        _onChangeSubscription.onNext(
            ChangeSubscriptionArgs(
                subscriptionId = subscriptionId,
                value = value
            )
        )
    }

    /**
     * Bundles the two arguments so a single subject can carry them together.
     */
    data class ChangeSubscriptionArgs(val subscriptionId: Long, val value: Boolean)
}

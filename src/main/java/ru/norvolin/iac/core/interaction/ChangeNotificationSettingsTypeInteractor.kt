/*
 * Switches notification settings to one of three modes by calling the matching repository
 * operation: NOTHING clears, ALL selects all, VARIABLE selects variable.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.value.NotificationSettings
import ru.norvolin.iac.core.repositiry.notificationsSettings.NotificationsSettingsRepository

class ChangeNotificationSettingsTypeInteractor(
    private val notificationsSettingsRepository: NotificationsSettingsRepository,
) : Interactor<ChangeNotificationSettingsTypeInteractor.Request, Completable> {

    class Request(
        val type: NotificationSettings.Type
    )

    override fun execute(request: Request): Completable =
        Completable.defer {
            when (request.type) {
                NotificationSettings.Type.NOTHING -> notificationsSettingsRepository.clear()
                NotificationSettings.Type.ALL -> notificationsSettingsRepository.selectAll()
                NotificationSettings.Type.VARIABLE -> notificationsSettingsRepository.selectVariable()
            }
        }

}

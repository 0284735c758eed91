package ru.norvolin.iac.notifications.settings

import ru.norvolin.iac.core.domain.value.NotificationSettings

/**
 * Состояние настроек уведомлений пользователя
 *
 */
sealed class NotificationSettingsState {

    /**
     * Start and Loading carry no data, so each is a single shared object.
     */
    object Start : NotificationSettingsState()

    object Loading : NotificationSettingsState()

    /**
     * Загружены настройки
     *
     * @property notificationSettings Настройки уведомлений пользователя
     */
    class Content(val notificationSettings: NotificationSettings) : NotificationSettingsState()
}

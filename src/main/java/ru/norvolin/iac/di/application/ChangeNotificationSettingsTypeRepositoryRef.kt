/*
 * Captures NotificationsSettingsRepository as a generic supertype, so TT can build the lookup
 * token used by ChangeNotificationSettingsTypeProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.notificationsSettings.NotificationsSettingsRepository

internal class ChangeNotificationSettingsTypeRepositoryRef : TypeReference<NotificationsSettingsRepository>()

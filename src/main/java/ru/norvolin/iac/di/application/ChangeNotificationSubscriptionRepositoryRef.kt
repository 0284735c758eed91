/*
 * Captures NotificationsSettingsRepository as a generic supertype for the token built in
 * ChangeNotificationSubscriptionProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.notificationsSettings.NotificationsSettingsRepository

internal class ChangeNotificationSubscriptionRepositoryRef : TypeReference<NotificationsSettingsRepository>()

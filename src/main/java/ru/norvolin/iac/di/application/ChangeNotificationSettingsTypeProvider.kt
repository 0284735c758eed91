/*
 * Builds a ChangeNotificationSettingsTypeInteractor from the binding context it is given. It
 * fetches the interactor's single NotificationsSettingsRepository dependency from the container by
 * type token and passes it to the constructor.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.ChangeNotificationSettingsTypeInteractor
import ru.norvolin.iac.core.repositiry.notificationsSettings.NotificationsSettingsRepository

internal object ChangeNotificationSettingsTypeProvider : (NoArgBindingKodein<*>) -> ChangeNotificationSettingsTypeInteractor {
  override fun invoke(p1: NoArgBindingKodein<*>): ChangeNotificationSettingsTypeInteractor {
    // The cast throws ClassCastException if the context is not DKodeinAware, and the null tag
    // selects the untagged binding for the type.
    val notificationsSettingsRepository: NotificationsSettingsRepository = (p1 as DKodeinAware).dkodein.Instance(TT(ChangeNotificationSettingsTypeRepositoryRef()), null)
    return ChangeNotificationSettingsTypeInteractor (notificationsSettingsRepository)
  }
}

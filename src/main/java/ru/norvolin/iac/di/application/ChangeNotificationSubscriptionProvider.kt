/*
 * Builds a ChangeNotificationSubscriptionInteractor from the binding context it is given. It
 * resolves one NotificationsSettingsRepository from the container by type token and hands it to
 * the constructor, so each invoke call returns a new interactor.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.ChangeNotificationSubscriptionInteractor
import ru.norvolin.iac.core.repositiry.notificationsSettings.NotificationsSettingsRepository

internal object ChangeNotificationSubscriptionProvider : (NoArgBindingKodein<*>) -> ChangeNotificationSubscriptionInteractor {
  override fun invoke(p1: NoArgBindingKodein<*>): ChangeNotificationSubscriptionInteractor {
    // A context that is not DKodeinAware makes this cast throw ClassCastException, and the null
    // tag asks for the untagged NotificationsSettingsRepository binding.
    val notificationsSettingsRepository: NotificationsSettingsRepository = (p1 as DKodeinAware).dkodein.Instance(TT(ChangeNotificationSubscriptionRepositoryRef()), null)
    return ChangeNotificationSubscriptionInteractor (notificationsSettingsRepository)
  }
}

/*
 * Builds a GetUserAchievementsInteractor by resolving a UserRepository from the container through
 * an untagged type token. It passes that repository to the constructor.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.GetUserAchievementsInteractor
import ru.norvolin.iac.core.repositiry.user.UserRepository

internal object UserAchievementsProvider : (NoArgBindingKodein<*>) -> GetUserAchievementsInteractor {
  override fun invoke(p1: NoArgBindingKodein<*>): GetUserAchievementsInteractor {
    // The cast throws ClassCastException when the context is not DKodeinAware.
    val userRepository: UserRepository = (p1 as DKodeinAware).dkodein.Instance(TT(UserAchievementsUserRepositoryRef()), null)
    return GetUserAchievementsInteractor (userRepository)
  }
}

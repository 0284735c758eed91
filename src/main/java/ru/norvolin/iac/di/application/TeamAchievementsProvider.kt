/*
 * Builds a GetTeamAchievementsInteractor by resolving a TeamRepository from the container through
 * an untagged type token. It passes that repository to the constructor.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.GetTeamAchievementsInteractor
import ru.norvolin.iac.core.repositiry.team.TeamRepository

internal object TeamAchievementsProvider : (NoArgBindingKodein<*>) -> GetTeamAchievementsInteractor {
  override fun invoke(p1: NoArgBindingKodein<*>): GetTeamAchievementsInteractor {
    // The cast throws ClassCastException when the context is not DKodeinAware.
    val teamRepository: TeamRepository = (p1 as DKodeinAware).dkodein.Instance(TT(TeamAchievementsTeamRepositoryRef()), null)
    return GetTeamAchievementsInteractor (teamRepository)
  }
}

/*
 * Builds a GetCompetitionNewsInteractor by resolving a TeamRepository from the container through a
 * type token. It passes that repository as the only constructor argument.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

import ru.norvolin.iac.core.interaction.GetCompetitionNewsInteractor
import ru.norvolin.iac.core.repositiry.team.TeamRepository

internal object CompetitionNewsProvider : (NoArgBindingKodein<*>) -> GetCompetitionNewsInteractor {
  override fun invoke(p1: NoArgBindingKodein<*>): GetCompetitionNewsInteractor {
    // The cast throws ClassCastException on a context that is not DKodeinAware, and the null tag
    // picks the untagged binding.
    val teamRepository: TeamRepository = (p1 as DKodeinAware).dkodein.Instance(TT(CompetitionNewsTeamRepositoryRef()), null)
    return GetCompetitionNewsInteractor (teamRepository)
  }
}

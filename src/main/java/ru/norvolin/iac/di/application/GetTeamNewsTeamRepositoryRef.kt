package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.repositiry.team.TeamRepository

/**
 * Ссылка [TeamRepository].
 */
internal class GetTeamNewsTeamRepositoryRef : TypeReference<TeamRepository>()

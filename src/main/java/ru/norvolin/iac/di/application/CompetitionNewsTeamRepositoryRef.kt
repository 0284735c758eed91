/*
 * Captures TeamRepository as a generic supertype for CompetitionNewsProvider's lookup token.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.team.TeamRepository

internal class CompetitionNewsTeamRepositoryRef : TypeReference<TeamRepository>()

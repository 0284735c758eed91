/*
 * Captures TeamRepository as a generic supertype for the lookup token used in
 * TeamAchievementsProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.team.TeamRepository

internal class TeamAchievementsTeamRepositoryRef : TypeReference<TeamRepository>()

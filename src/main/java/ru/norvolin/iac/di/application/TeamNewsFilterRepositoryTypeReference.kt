/*
 * Subclasses Kodein's TypeReference so the full TeamNewsFilterRepository type is kept at runtime.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.filter.team.TeamNewsFilterRepository

class TeamNewsFilterRepositoryTypeReference : TypeReference<TeamNewsFilterRepository>()

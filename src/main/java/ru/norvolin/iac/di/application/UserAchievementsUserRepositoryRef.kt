/*
 * Captures UserRepository as a generic supertype for the lookup token used in
 * UserAchievementsProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.user.UserRepository

internal class UserAchievementsUserRepositoryRef : TypeReference<UserRepository>()

package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.repositiry.user.UserRepository

/**
 * Ссылка [UserRepository].
 */
internal class GetUserUserRepositoryRef : TypeReference<UserRepository>()

package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.interaction.LogoutInteractor

/**
 * Ссылка [LogoutInteractor].
 */
internal class LoginLogoutRef : TypeReference<LogoutInteractor>()

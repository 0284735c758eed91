package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.interaction.AddAccountInteractor

/**
 * Ссылка [AddAccountInteractor].
 */
internal class LoginAddAccountRef : TypeReference<AddAccountInteractor>()

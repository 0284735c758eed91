package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.repositiry.account.AccountRepository

/**
 * Ссылка [AccountRepository].
 */
internal class LogoutAccountRepositoryRef : TypeReference<AccountRepository>()

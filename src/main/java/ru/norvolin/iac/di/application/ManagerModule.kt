package ru.norvolin.iac.di.application

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.core.interaction.LogoutInteractor
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.manager.auth.WespbAccountHelper
import ru.norvolin.iac.core.repositiry.account.AccountRepository

object ManagerModule {

    val module = Kodein.Module(name = "ManagerModule") {
        // A provider builds a new WespbAccountHelper on every retrieval. Both dependencies are
        // resolved at that moment, so each must be bound in the container.
        bind<AccountHelper>() with provider {
            val repository = instance<AccountRepository>()
            val logoutInteractor = instance<LogoutInteractor>()

            return@provider WespbAccountHelper(
                accountRepository = repository,
                logoutInteractor = logoutInteractor
            )
        }
    }

}

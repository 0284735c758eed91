package ru.norvolin.iac.di.application

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.core.interaction.LogoutInteractor
import ru.norvolin.iac.core.loader.AlertLoadViewer
import ru.norvolin.iac.core.loader.LoadViewer
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.manager.auth.WespbAccountHelper
import ru.norvolin.iac.core.repositiry.account.AccountRepository

object ManagerModule {

    // Imported by the application and again by every activity, where its bindings silently replace
    // the application's, so they resolve against the activity's Context.
    val module = Kodein.Module(name = "ManagerModule", allowSilentOverride = true) {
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

        // The loading dialog needs the screen's Context, which activities and fragments bind.
        bind<LoadViewer>() with provider { AlertLoadViewer(instance()) }
    }

}

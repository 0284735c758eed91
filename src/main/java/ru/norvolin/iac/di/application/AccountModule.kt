/*
 * A Kodein module binds AbstractAccountAuthenticator with a provider, so each request builds a new
 * WeSpbAccountAuthenticator whose two arguments the container resolves by type.
 */
package ru.norvolin.iac.di.application

import android.accounts.AbstractAccountAuthenticator
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.authenticator.WeSpbAccountAuthenticator

/** Depedency Injection. Модуль аккаунтов */
object AccountModule {
    val module = Kodein.Module(
        "AccountModule"
    ) {
        bind<AbstractAccountAuthenticator>() with provider {
            WeSpbAccountAuthenticator(
                instance(),
                instance()
            )
        }
    }
}

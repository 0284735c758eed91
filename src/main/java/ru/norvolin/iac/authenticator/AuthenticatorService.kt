/*
 * Hands the Android account framework the binder of an injected account authenticator, so binding
 * to this service reaches that authenticator.
 */
package ru.norvolin.iac.authenticator

import android.accounts.AbstractAccountAuthenticator
import android.content.Intent
import android.os.IBinder

import org.kodein.di.generic.instance

import ru.norvolin.iac.core.base.BaseService

class AuthenticatorService: BaseService() {
    private val accountAuthenticator by instance<AbstractAccountAuthenticator>()

    override fun onBind(intent: Intent?): IBinder? = accountAuthenticator.iBinder
}

/*
 * Implements the account authenticator the platform calls for this app's account type, backed by
 * AccountManager. getAuthToken returns the cached token when there is one and otherwise an intent
 * for LoginActivity. addAccount returns that intent only when no account of the type exists yet,
 * and otherwise returns a cancel error. Both intents carry the AccountAuthenticatorResponse so the
 * started screen can answer the waiting caller. Confirming or updating credentials, feature checks
 * and property editing throw UnsupportedOperationException.
 */
package ru.norvolin.iac.authenticator

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import org.jetbrains.anko.intentFor

import ru.norvolin.iac.R
import ru.norvolin.iac.login.LoginActivity

class WeSpbAccountAuthenticator(private val context: Context,
                                private val accountManager: AccountManager)
    : AbstractAccountAuthenticator(context) {

    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?,
                                    options: Bundle?)
            : Bundle? = throw UnsupportedOperationException()

    /**
     * Returns null for every token type, so no token type has a display label.
     */
    override fun getAuthTokenLabel(authTokenType: String?): Nothing? = null

    override fun updateCredentials(response: AccountAuthenticatorResponse?, account: Account?,
                                   authTokenType: String?, options: Bundle?)
            : Bundle? = throw UnsupportedOperationException()

    override fun getAuthToken(response: AccountAuthenticatorResponse?, account: Account?,
                              authTokenType: String?, options: Bundle?)
            : Bundle? {

        val result = Bundle()
        // peekAuthToken only reads the token already cached in AccountManager. A missing or empty
        // cached token leads to the login intent below.
        val authToken = accountManager.peekAuthToken(account, authTokenType)
        if (authToken != null && authToken.isNotEmpty()) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account?.name)
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account?.type)
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken)
        } else {
            val intent = context.intentFor<LoginActivity>()
            // Putting the response under KEY_ACCOUNT_AUTHENTICATOR_RESPONSE gives the started
            // screen the handle on which the caller waits for its result.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            result.putParcelable(AccountManager.KEY_INTENT, intent)
        }
        return result
    }

    override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?,
                             features: Array<out String>?)
            : Nothing = throw UnsupportedOperationException()

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?)
            : Nothing = throw UnsupportedOperationException()

    override fun addAccount(response: AccountAuthenticatorResponse, accountType: String,
                            authTokenType: String?, requiredFeatures: Array<out String>?,
                            options: Bundle): Bundle? {

        val result = Bundle()
        // Only one account per type is allowed. With one existing account, for example, the list
        // has size 1 and the else branch returns ERROR_CODE_CANCELED instead of a login intent.
        val accounts = accountManager.getAccountsByType(accountType)
        if (accounts.isEmpty()) {
            val intent = context.intentFor<LoginActivity>()
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            result.putParcelable(AccountManager.KEY_INTENT, intent)
        } else {
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_CANCELED)
            result.putString(AccountManager.KEY_ERROR_MESSAGE, context.getString(R.string.message_error_account_already_exists))
            // Only notify the user when another app asked to add the account
            if (Binder.getCallingUid() != context.applicationInfo.uid) {
                // Authenticator calls arrive on a binder thread, so the toast is posted to the
                // main looper where it can be shown.
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, R.string.message_error_account_already_exists, Toast.LENGTH_LONG).show()
                }
            }
        }
        return result
    }
}

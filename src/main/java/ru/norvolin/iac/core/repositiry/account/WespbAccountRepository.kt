/*
 * Keeps the account in the Android AccountManager, with the numeric id as the account name, the
 * cookie as the auth token of tokenType and the CSRF token as user data. Every operation starts
 * from nativeAccount, which looks up the system account again on each subscription. If get cannot
 * build a complete entity, it falls back to remove.
 */
package ru.norvolin.iac.core.repositiry.account

import android.accounts.Account
import android.accounts.AccountManager
import android.net.Uri
import android.os.Build
import io.reactivex.Completable
import io.reactivex.Maybe
import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import unnamed.toOptionalSingle
import ru.norvolin.iac.core.domain.entity.Account as AccountEntity

class WespbAccountRepository(
    private val accountManager: AccountManager,
    private val accountType: String,
    private val tokenType: String,
    private val server: WeSpbApiContracts.Server
) : AccountRepository {
    companion object {
        private const val CSRF_TOKEN_KEY = "CSRF_TOKEN_KEY"
    }

    /**
     * Deferred so that getAccountsByType runs at subscription time. When several accounts share
     * the type, only the first is used, and when there are none the Maybe is empty.
     */
    private val nativeAccount
        get() = Maybe.defer<Account> {
            accountManager
                .getAccountsByType(accountType)
                .firstOrNull()
                ?.let { Maybe.just(it) }
                ?: Maybe.empty<Account>()
        }

    override fun get(): Maybe<AccountEntity> =
        nativeAccount
            .flatMap { acc ->
                Maybe.create<AccountEntity> { emitter ->
                    accountManager.getAuthToken(acc, tokenType, null, false, { future ->
                        val token = try {
                            // Any exception from the token request, such as a cancellation, goes
                            // to the subscriber as an error, and the callback then returns early.
                            future.result.getString(AccountManager.KEY_AUTHTOKEN)
                        } catch (e: Exception) {
                            emitter.onError(e)
                            return@getAuthToken
                        }
                        // Put sets the account name to account.id, so a name that is not numeric
                        // gives null here.
                        val id = acc.name.toLongOrNull()
                        val csrfToken = accountManager.getUserData(acc, CSRF_TOKEN_KEY)

                        // An entity is emitted only when the token, the id and the CSRF token are
                        // all present. Otherwise the Maybe completes empty, and that triggers the
                        // removal below.
                        when {
                            !token.isNullOrEmpty() && id != null && !csrfToken.isNullOrEmpty() -> AccountEntity(
                                id,
                                token,
                                csrfToken
                            )
                                .let(emitter::onSuccess)

                            else -> emitter.onComplete()
                        }
                    }, null)
                }
            }
            // An account without usable credentials is dropped
            .switchIfEmpty(remove().toMaybe<AccountEntity>())
            .subscribeOn(RxSchedulers.io())

    override fun put(account: AccountEntity): Completable =
        nativeAccount
            .toOptionalSingle()
            .flatMapCompletable { optional ->
                Completable.fromAction {
                    when {
                        // If an account already exists, it is renamed to the new id rather than a
                        // second one being added.
                        optional.isPresent -> {
                            optional.get().let {
                                // Blocks the io thread until the rename finishes. The returned
                                // Account is used because the old object still carries the old
                                // name.
                                accountManager.renameAccount(it, account.id.toString(), null, null).result
                            }.let { acc ->
                                accountManager.setAuthToken(acc, tokenType, account.cookie)
                                accountManager.setUserData(acc, CSRF_TOKEN_KEY, account.csrfToken)
                            }
                        }
                        else -> Account(account.id.toString(), accountType).let { acc ->
                            accountManager.addAccountExplicitly(acc, null, null)
                            accountManager.setAuthToken(acc, tokenType, account.cookie)
                            accountManager.setUserData(acc, CSRF_TOKEN_KEY, account.csrfToken)
                        }
                    }
                }
            }
            .subscribeOn(RxSchedulers.io())


    /**
     * Completes without doing anything when no account exists. There is no subscribeOn here, so
     * the blocking work runs on the subscriber's thread.
     */
    override fun remove(): Completable = nativeAccount
        .flatMapCompletable { acc ->
            Completable.fromCallable {
                when {
                    // removeAccountExplicitly exists only from API 22, so older versions fall back
                    // to removeAccount and wait for its future.
                    Build.VERSION.SDK_INT >= 22 -> accountManager.removeAccountExplicitly(
                        acc
                    )
                    else -> accountManager.removeAccount(acc, null, null).result
                }
            }
        }

    override val esiaLoginPage: Uri
        get() = WeSpbApiContracts.getLoginEsiaPath(server)
}

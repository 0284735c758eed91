/*
 * Runs caller-supplied RxJava tasks against the stored account and logs the user out when the
 * lookup or the task fails with an authorization problem. Both providers read the account through
 * getAccount and pass it to the task through one of the internal helpers. Both providers attach
 * the same error handler. On any error, onErrorWithAccount runs first and the original error is
 * then re-emitted, so callers still see the failure.
 */
package ru.norvolin.iac.core.manager.auth

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.HttpException
import org.jetbrains.anko.AnkoLogger
import ru.norvolin.iac.common.extensions.execute
import ru.norvolin.iac.core.collection.Optional
import ru.norvolin.iac.core.domain.entity.Account
import ru.norvolin.iac.core.interaction.LogoutInteractor
import ru.norvolin.iac.core.repositiry.account.AccountRepository
import unnamed.toOptionalSingle
import java.net.HttpURLConnection

class WespbAccountHelper(
    private val accountRepository: AccountRepository,
    private val logoutInteractor: LogoutInteractor
) : AccountHelper, AnkoLogger {
    /**
     * The helper keeps no account of its own; every provider method starts from this lookup.
     */
    internal fun getAccount(): Single<Optional<Account>> = accountRepository.get().toOptionalSingle()

    /**
     * All four stream kinds share one shape; when no account is stored the task still runs and
     * receives null.
     */
    override fun withAccount(): AccountHelper.AccountProvider = object : AccountHelper.AccountProvider {
        // The resume handler catches errors from both the account lookup and the task's own
        // stream; if the logout Completable itself fails, that error replaces the original one.
        override fun <T> maybe(task: (Account?) -> Maybe<T>): Maybe<T> =
            getAccount()
                .flatMapMaybe { internalWithAccount(it, task) }
                .onErrorResumeNext { throwable: Throwable ->
                    onErrorWithAccount(throwable).andThen(Maybe.error<T>(throwable))
                }

        override fun <T> execute(task: (Account?) -> Observable<T>): Observable<T> =
            getAccount()
                .flatMapObservable { internalWithAccount(it, task) }
                .onErrorResumeNext { throwable: Throwable ->
                    onErrorWithAccount(throwable).andThen(Observable.error<T>(throwable))
                }

        override fun <T> get(task: (Account?) -> Single<T>): Single<T> =
            getAccount()
                .flatMap { internalWithAccount(it, task) }
                .onErrorResumeNext { throwable: Throwable ->
                    onErrorWithAccount(throwable).andThen(Single.error<T>(throwable))
                }

        override fun run(task: (Account?) -> Completable): Completable =
            getAccount()
                .flatMapCompletable { internalWithAccount(it, task) }
                .onErrorResumeNext { throwable: Throwable ->
                    onErrorWithAccount(throwable).andThen(Completable.error(throwable))
                }
    }

    /**
     * Same pipeline as withAccount, but the account is mandatory: an empty Optional becomes
     * AccountNotFoundException inside the flatMap, which becomes a stream error and so triggers
     * logout.
     */
    override fun withRequireAccount(): AccountHelper.RequireAccountProvider = object : AccountHelper.RequireAccountProvider {
        override fun <T> maybe(task: (Account) -> Maybe<T>): Maybe<T> =
                getAccount()
                        .flatMapMaybe { internalWithRequireAccount(it, task) }
                        .onErrorResumeNext { throwable: Throwable ->
                            onErrorWithAccount(throwable).andThen(Maybe.error<T>(throwable))
                        }

        override fun <T> execute(task: (Account) -> Observable<T>): Observable<T> =
                getAccount()
                        .flatMapObservable { internalWithRequireAccount(it, task) }
                        .onErrorResumeNext { throwable: Throwable ->
                            onErrorWithAccount(throwable).andThen(Observable.error<T>(throwable))
                        }

        override fun <T> get(task: (Account) -> Single<T>): Single<T> =
                getAccount()
                        .flatMap { internalWithRequireAccount(it, task) }
                        .onErrorResumeNext { throwable: Throwable ->
                            onErrorWithAccount(throwable).andThen(Single.error<T>(throwable))
                        }

        override fun run(task: (Account) -> Completable): Completable =
                getAccount()
                        .flatMapCompletable { internalWithRequireAccount(it, task) }
                        .onErrorResumeNext { throwable: Throwable ->
                            onErrorWithAccount(throwable).andThen(Completable.error(throwable))
                        }
    }

    // Logs out when the account is missing or the server rejects the authorization.
    internal fun onErrorWithAccount(error: Throwable): Completable {
        return when {
            // && binds tighter than ||, so the status check applies only to HttpException: a 401
            // logs out, while a 403 or an IOException completes at once and the caller only gets
            // the re-emitted error.
            error is AccountNotFoundException || error is HttpException && error.code() == HttpURLConnection.HTTP_UNAUTHORIZED ->
                logoutInteractor.execute()
            else -> Completable.complete()
        }
    }

    /**
     * Generic over the task's result type, so one helper serves Maybe, Observable, Single and
     * Completable tasks.
     */
    internal fun <T> internalWithAccount(accountOptional: Optional<Account>, task: (Account?) -> T): T =
        task(accountOptional.orNull())

    /**
     * Throwing instead of returning an error stream works because this is only called inside a
     * flatMap mapper, where RxJava turns the exception into onError.
     */
    internal fun <T> internalWithRequireAccount(tokenOptional: Optional<Account>, task: (Account) -> T): T =
        task(tokenOptional.orElseThrow { AccountNotFoundException() })
}

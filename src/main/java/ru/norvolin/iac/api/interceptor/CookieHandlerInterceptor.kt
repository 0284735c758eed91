/*
 * Executes the request, then copies the cookie and csrf token from the response headers into the
 * stored account, and finally returns the unchanged response. The steps run as one Rx chain:
 * proceed, look up the account, build an updated copy, replace the stored account, then emit the
 * response. blockingGet makes the calling OkHttp thread wait for the repository writes, and any
 * failure along the way is thrown from intercept instead of a response being returned.
 */
package ru.norvolin.iac.api.interceptor

import io.reactivex.Single

import okhttp3.Interceptor
import okhttp3.Response

import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.core.collection.Optional
import ru.norvolin.iac.core.domain.entity.Account
import ru.norvolin.iac.core.repositiry.account.AccountRepository

class CookieHandlerInterceptor(
        private val accountRepository: AccountRepository
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return Single
                .fromCallable { chain.proceed(chain.request()) }
                .flatMap {
                    // get() can finish empty when no account is stored; switchIfEmpty turns that
                    // into an empty Optional so the chain still reaches the response.
                    accountRepository
                            .get()
                            .map { Optional.of(it) }
                            .switchIfEmpty(Single.just(Optional.empty()))
                            .flatMap { optionalAccount ->
                                Single
                                        .fromCallable {
                                            // Here it is the Response from proceed, and
                                            // optionalAccount is the account read from the
                                            // repository.
                                            val cookie = WeSpbApiContracts.getCookie(it.headers())

                                            // A missing or empty cookie, one without the csrf
                                            // token, or no stored account leaves storage untouched.
                                            if (cookie != null && WeSpbApiContracts.getCsrfToken(cookie).isNotEmpty() && optionalAccount.isPresent) {
                                                return@fromCallable Optional.of(
                                                        optionalAccount.get().copy(
                                                                cookie = cookie,
                                                                csrfToken = WeSpbApiContracts.getCsrfToken(cookie)
                                                        )
                                                )
                                            } else {
                                                return@fromCallable Optional.empty<Account>()
                                            }
                                        }
                                        .flatMap { optionalAccount ->
                                            if (optionalAccount.isPresent) {
                                                // The old account is removed before the updated copy
                                                // is put, and the response is emitted only after
                                                // both writes complete.
                                                accountRepository.remove()
                                                        .andThen(accountRepository.put(optionalAccount.get()))
                                                        .andThen(Single.just(it))
                                            } else {
                                                Single.just(it)
                                            }
                                        }
                            }
                }
                .blockingGet()
    }
}

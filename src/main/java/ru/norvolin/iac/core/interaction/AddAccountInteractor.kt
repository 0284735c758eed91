/*
 * Stores a newly signed-in account in place of whatever account the repository already holds. The
 * current account is looked up first, and if one is present it is removed. A new Account is then
 * built from the user's id and the auth cookie and CSRF token, and put into the repository.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable

import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.api.model.OwnUserProfile
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Account
import ru.norvolin.iac.core.repositiry.account.AccountRepository

import unnamed.toOptionalSingle

class AddAccountInteractor(
    private val accountRepository: AccountRepository,
) : Interactor<AddAccountInteractor.Request, Completable> {

    class Request(
        val authData: WeSpbApiContracts.AuthData,
        val user: OwnUserProfile,
    )

    /**
     * andThen subscribes to put only after the lookup and optional removal complete. If either of
     * those fails, put never runs and the error reaches the caller.
     */
    override fun execute(request: Request): Completable =
        accountRepository.get()
            .toOptionalSingle()
            .flatMapCompletable { optionalAccount ->
                when {
                    optionalAccount.isPresent -> accountRepository.remove()
                    else -> Completable.complete()
                }
            }
            .andThen(
                accountRepository.put(
                    Account(
                        id = request.user.id,
                        cookie = request.authData.cookie,
                        csrfToken = request.authData.csrfToken,
                    )
                )
            )

}

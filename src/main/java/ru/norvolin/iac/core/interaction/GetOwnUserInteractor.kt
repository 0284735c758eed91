/*
 * Loads the signed-in user's own profile through the account helper, and yields nothing at all
 * when no account is present.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Maybe

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.Account
import ru.norvolin.iac.core.domain.entity.OwnUserProfile
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.repositiry.user.UserRepository

class GetOwnUserInteractor(
    private val userRepository: UserRepository,
    private val accountHelper: AccountHelper
) : Interactor<Unit, Maybe<OwnUserProfile>> {

    override fun execute(request: Unit): Maybe<OwnUserProfile> {
        // The lambda's account is nullable, and a null account completes empty without calling the
        // repository, so subscribers must handle completion with no value.
        return accountHelper.withAccount()
            .maybe { account: Account? ->

                if (account != null) {
                    userRepository.getCurrent(account).toMaybe()
                } else {
                    Maybe.empty<OwnUserProfile>()
                }

            }
    }
}

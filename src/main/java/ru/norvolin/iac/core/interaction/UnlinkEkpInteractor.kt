/*
 * Wraps the repository's unlinkEkp call as an interactor: execute ignores its empty Request and
 * hands back that Completable unchanged.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.repositiry.user.UserRepository

class UnlinkEkpInteractor(private val userRepository: UserRepository,
                          private val accountHelper: AccountHelper): Interactor<UnlinkEkpInteractor.Request, Completable> {
    override fun execute(req: Request): Completable = userRepository.unlinkEkp()

    class Request
}

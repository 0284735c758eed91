/*
 * Links the given ekpNumber through UserRepository.linkEkp and returns that Completable unchanged,
 * without checking the number.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.repositiry.user.UserRepository

class LinkEkpInteractor (
    private val userRepository: UserRepository
) : Interactor<LinkEkpInteractor.Request, Completable> {

    /**
     * No defer wraps this call, so whether any work starts before subscription depends on linkEkp.
     */
    override fun execute(req: Request): Completable {
        return userRepository.linkEkp(req.ekpNumber)
    }

    class Request(
        val ekpNumber: String
    )
}

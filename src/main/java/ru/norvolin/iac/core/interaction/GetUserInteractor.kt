/*
 * Fetches one user's public profile by id, passing the request straight to UserRepository.get with
 * no extra mapping or scheduling.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.UserProfile
import ru.norvolin.iac.core.repositiry.user.UserRepository

class GetUserInteractor constructor(

    private val userRepository: UserRepository

) : Interactor<GetUserInteractor.Request, Single<UserProfile>> {

    override fun execute(request: Request): Single<UserProfile> {
        return userRepository.get(request.userId)
    }

    class Request(val userId: Long)
}

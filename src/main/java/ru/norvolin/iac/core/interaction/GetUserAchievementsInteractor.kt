/*
 * Fetches a page of a user's achievements by passing the user id and offset to the user repository
 * and returning its Single unchanged, with no scheduling or error handling added.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.value.Achievement
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.repositiry.user.UserRepository

class GetUserAchievementsInteractor(
    private val userRepository: UserRepository
) : Interactor<GetUserAchievementsInteractor.Request, Single<Page<Achievement>>> {

    override fun execute(request: Request): Single<Page<Achievement>> {
        return userRepository.getAchievements(request.userId, request.offset)
    }

    class Request(
        val userId: Long,
        val offset: Int
    )
}

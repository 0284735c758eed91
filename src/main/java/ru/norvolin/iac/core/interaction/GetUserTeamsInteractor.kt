/*
 * Returns a page of a user's teams. It uses the paged own-teams source for the signed-in user and
 * the team list embedded in the profile for anyone else.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.entity.UserTeam
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.repositiry.team.TeamRepository
import ru.norvolin.iac.core.repositiry.user.UserRepository

class GetUserTeamsInteractor constructor(

    private val teamRepository: TeamRepository,
    private val accountHelper: AccountHelper,
    private val userRepository: UserRepository

) : Interactor<GetUserTeamsInteractor.Request, Single<Page<UserTeam>>> {

    override fun execute(request: Request): Single<Page<UserTeam>> = accountHelper
        .withAccount().get { account ->
            if (account?.id == request.userId) {
                // Only this branch uses request.offset, which the repository pages the own teams
                // from.
                teamRepository.getOwnUserTeams(request.offset)
            } else {
                // Other users' teams come back as one built page: count equals the list size, and
                // hasPrevious and hasNext are both false, so offset is ignored and callers see no
                // further pages. A null account also lands here, because account?.id is then null
                // and never equals the Long userId.
                userRepository
                    .get(request.userId)
                    .map { userProfile ->
                        userProfile.teams.let { teams ->
                            Page(teams.size, hasPrevious = false, hasNext = false, result = teams)
                        }
                    }
            }
        }

    class Request(val userId: Long, val offset: Int)
}

/*
 * Replaces only the search query in the stored team news filter: it reads the current filter,
 * copies it with the new query and writes it back, so other filter fields keep their values.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.repositiry.filter.team.TeamNewsFilterRepository

class ChangeTeamNewsSearchInteractor(
    private val teamFilterRepository: TeamNewsFilterRepository
): Interactor<ChangeTeamNewsSearchInteractor.Request, Completable> {

    class Request(val query: String)

    override fun execute(request: Request) = teamFilterRepository
        .get()
        .flatMapCompletable { teamFilterRepository.update(it.copy(query = request.query)) }

}

/*
 * Reports how many results one kind of content would give. The request's flow type picks one of
 * five find interactors, which runs for the first page, and the result is reduced to the count on
 * the returned Page. No filter is passed from here, so any filtering is up to the chosen
 * interactor.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.domain.type.FilterFlowType

class GetFilterResultInteractor(
        private val findEventsInteractor: FindEventsInteractor,
        private val findOrganisationsInteractor: FindOrganisationsInteractor,
        private val findVacanciesInteractor: FindVacanciesInteractor,
        private val findTeamNewsInteractor: FindTeamNewsInteractor,
        private val findArticlesInteractor: FindArticlesInteractor
) : Interactor<GetFilterResultInteractor.Request, Single<GetFilterResultInteractor.Response>> {

    override fun execute(request: Request): Single<Response> {
        // The when is returned as an expression and has no else branch. A new FilterFlowType
        // constant therefore breaks compilation until a branch is added here.
        return when (request.filterFlowType) {
            FilterFlowType.EVENTS -> findEventsInteractor
                    .execute(FindEventsInteractor.Request(0))
                    .map { Response(it.count) }

            FilterFlowType.ORGANISATIONS -> findOrganisationsInteractor
                    .execute(FindOrganisationsInteractor.Request(0))
                    .map { Response(it.count) }

            FilterFlowType.VACANCIES -> findVacanciesInteractor
                    .execute(FindVacanciesInteractor.Request(0))
                    .map { Response(it.count) }

            FilterFlowType.TEAM_NEWS -> findTeamNewsInteractor
                    .execute(FindTeamNewsInteractor.Request(0))
                    .map { Response(it.count) }

            FilterFlowType.ARTICLE -> findArticlesInteractor
                    .execute(FindArticlesInteractor.Request(0))
                    .map { Response(it.count) }
        }
    }

    class Request(val filterFlowType: FilterFlowType)

    /**
     * resultCount holds the count taken from the Page of the chosen flow.
     */
    class Response(val resultCount: Int)
}

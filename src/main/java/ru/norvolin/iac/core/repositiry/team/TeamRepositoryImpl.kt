/*
 * Loads team news, team profiles and the user's own teams from the WeSpb API and maps each
 * response into domain values, returning them as Singles. Most calls move to the computation
 * scheduler before mapping. The news list is requested in one of two ways, depending on whether
 * the filter carries extra filters. The own-teams call runs inside the lambda passed to
 * AccountHelper, whose account supplies the cookie and CSRF token.
 */
package ru.norvolin.iac.core.repositiry.team

import io.reactivex.Single

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.api.mapper.FilterValue
import ru.norvolin.iac.api.mapper.toApiModel
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.domain.entity.TeamProfile
import ru.norvolin.iac.core.domain.entity.UserTeam
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.domain.value.TeamNews
import ru.norvolin.iac.core.domain.value.TeamNewsFilter
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

class TeamRepositoryImpl(
    private val weSpbApi: WeSpbApi,
    private val accountHelper: AccountHelper,
    private val server: WeSpbApiContracts.Server
) : TeamRepository {

    companion object {
        /**
         * Every paged request built from separate parameters here uses 10 as its limit; the
         * prebuilt news path adds no limit.
         */
        const val TEAM_PAGE_SIZE = 10
    }

    override fun getTeamNewsList(filter: TeamNewsFilter, offset: Int): Single<Page<TeamNews>> {
        // Defer builds the request at subscription time, so the filter and offset are read then.
        return Single.defer {
            val search = filter.query
            val category = filter.type
            // With extra filters the whole query is passed as a prebuilt path
            return@defer if (filter.filters.isNotEmpty()) {
                // The list is mutable so that search, type and offset can be added; search and
                // type are added only when they are non-null.
                val params = filter.filters.toApiModel().toMutableList()
                if (search != null) {
                    params += "search" to FilterValue.of(search)
                }
                if (category != null) {
                    params += "type" to FilterValue.of(category.toApiModel())
                }
                // Offset goes in as text, so 20 becomes "20".
                params += "offset" to FilterValue.of(offset.toString())
                weSpbApi.getTeamNewsList(
                    next = WeSpbApiContracts.getTeamNewsPath(server, params).toString()
                )
            } else {
                // Without extra filters, a null search or type is passed to the API call
                // unchanged.
                weSpbApi.getTeamNewsList(
                    limit = TEAM_PAGE_SIZE,
                    offset = offset,
                    searchText = search,
                    type = category?.toApiModel(),
                )
            }
        }
            .map { it.toDomainModel({ v -> v.toDomainModel() }) }
    }

    override fun getTeamNews(
        teamId: Long,
        offset: Int
    ): Single<Page<TeamNews>> {
        // The mapping below runs on the computation scheduler.
        return weSpbApi.getTeamNews(
            id = teamId,
            limit = TEAM_PAGE_SIZE,
            offset = offset
        )
            .observeOn(RxSchedulers.computation())
            .map {
                it.toDomainModel { news -> news.toDomainModel() }
            }
    }

    override fun get(teamId: Long): Single<TeamProfile> {
        return weSpbApi.getTeam(id = teamId)
            .observeOn(RxSchedulers.computation())
            .map {
                it.toDomainModel()
            }
    }

    override fun getOwnUserTeams(
        offset: Int
    ): Single<Page<UserTeam>> {
        // The lambda receives an account whose cookie and CSRF token are sent with the request.
        return accountHelper.withRequireAccount().get {
            weSpbApi.getOwnTeams(
                cookie = it.cookie,
                csrfToken = it.csrfToken,
                limit = TEAM_PAGE_SIZE,
                offset = offset
            )
                .observeOn(RxSchedulers.computation())
                .map {
                    it.toDomainModel { userTeam -> userTeam.toDomainModel() }
                }
        }
    }
}

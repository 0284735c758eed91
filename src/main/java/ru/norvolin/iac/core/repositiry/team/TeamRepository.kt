package ru.norvolin.iac.core.repositiry.team

import io.reactivex.Single
import ru.norvolin.iac.core.domain.entity.TeamProfile
import ru.norvolin.iac.core.domain.entity.UserTeam
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.domain.value.TeamNews
import ru.norvolin.iac.core.domain.value.TeamNewsFilter

/**
 * Every list here is paged by offset and returned as a Page. Only get returns a single profile,
 * and as an operator it lets callers write repository[teamId].
 */
interface TeamRepository {

    /**
     * Загружает новости команды
     * @param teamId идентификатор команды
     * @param offset смещение от начала списка
     */
    fun getTeamNews(teamId: Long, offset: Int): Single<Page<TeamNews>>

    /**
     * Загружает список новостей по [filter] и смещению [offset]
     */
    fun getTeamNewsList(filter: TeamNewsFilter, offset: Int): Single<Page<TeamNews>>

    /**
     * Загружает страничку своих команд
     * @param offset смещение
     */
    fun getOwnUserTeams(offset: Int): Single<Page<UserTeam>>

    /**
     * Получаем профиль команды по ее id
     * @param teamId идентификатор команды
     */
    operator fun get(teamId: Long): Single<TeamProfile>
}

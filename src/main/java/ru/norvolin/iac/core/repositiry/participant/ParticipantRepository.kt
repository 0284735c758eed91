/*
 * Declares a contract that loads a team's participants as one asynchronous RxJava result.
 */
package ru.norvolin.iac.core.repositiry.participant

import io.reactivex.Single
import ru.norvolin.iac.core.domain.entity.TeamParticipant

interface ParticipantRepository {

    /**
     * Отдает список участников команды
     */
    fun getTeamParticipantsList(teamId: Long): Single<List<TeamParticipant>>
}

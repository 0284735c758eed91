/*
 * Maps a domain team news type to the string value of the matching API enum constant.
 */
package ru.norvolin.iac.api.mapper

import ru.norvolin.iac.core.domain.type.TeamNewsType
import ru.norvolin.iac.api.model.TeamNewsType as ApiTeamNewsType

fun TeamNewsType.toApiModel(): String = when (this) {
    TeamNewsType.TEAM -> ApiTeamNewsType.TEAM.value
    TeamNewsType.PERSON -> ApiTeamNewsType.PERSON.value
}

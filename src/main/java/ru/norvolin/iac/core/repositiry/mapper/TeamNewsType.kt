/*
 * Translates the API team news kind to the matching domain TeamNewsType, one constant for one.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.api.model.TeamNewsType as ApiTeamNewsType
import ru.norvolin.iac.core.domain.type.TeamNewsType

/**
 * This when returns a value and has no else branch, so it must cover every ApiTeamNewsType
 * constant. Adding a new API constant fails to compile until it is mapped here.
 */
internal fun ApiTeamNewsType.toDomainType() = when (this) {
    ApiTeamNewsType.TEAM -> TeamNewsType.TEAM
    ApiTeamNewsType.PERSON -> TeamNewsType.PERSON
}

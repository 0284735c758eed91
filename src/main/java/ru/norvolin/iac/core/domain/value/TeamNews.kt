/*
 * Bundles one team news entry: optional event, team, user, type, event name and link, plus a
 * non-null specialities list.
 */
package ru.norvolin.iac.core.domain.value

import android.net.Uri
import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.domain.entity.EventNews
import ru.norvolin.iac.core.domain.entity.Team
import ru.norvolin.iac.core.domain.entity.TeamUserDetails
import ru.norvolin.iac.core.domain.entity.Value
import ru.norvolin.iac.core.domain.type.TeamNewsType

data class TeamNews(
  val event: EventNews?,
  val team: Team?,
  val specialities: ImmutableList<Value>,
  val user: TeamUserDetails?,
  val type: TeamNewsType?,
  val eventName: String?,
  val eventLink: Uri?
)

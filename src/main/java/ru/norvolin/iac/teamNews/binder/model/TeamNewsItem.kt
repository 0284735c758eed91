/*
 * Rows of the team news list: a team entry, a person entry, or a loading placeholder. Team and
 * person rows carry the same event, speciality, name and link fields and differ only in the team
 * or user they hold.
 */
package ru.norvolin.iac.teamNews.binder.model

import android.net.Uri
import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.domain.entity.EventNews
import ru.norvolin.iac.core.domain.entity.Team
import ru.norvolin.iac.core.domain.entity.TeamUserDetails
import ru.norvolin.iac.core.domain.entity.Value

sealed class TeamNewsItem {
    data class TeamItem(
        val event: EventNews?,
        val team: Team,
        val specialities: ImmutableList<Value>,
        val eventName: String?,
        val eventLink: Uri?
    ) : TeamNewsItem()

    data class UserItem(
        val event: EventNews?,
        val user: TeamUserDetails,
        val specialities: ImmutableList<Value>,
        val eventName: String?,
        val eventLink: Uri?
    ) : TeamNewsItem()

    object LoadingItem : TeamNewsItem()

    /**
     * Data subclasses still generate their own equals and hashCode because these overrides are not
     * final, so this class-only comparison applies to LoadingItem.
     */
    override fun equals(other: Any?) = javaClass == other?.javaClass

    override fun hashCode() = javaClass.hashCode()
}

package ru.norvolin.iac.team.competitions.page.teamNews.list.model

import android.net.Uri

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.core.domain.entity.EventNews
import ru.norvolin.iac.core.domain.entity.Value

/**
 * Item of the team news list.
 */
sealed class TeamNewsItem {

    /**
     * Items of the same class are equal unless they define their own equality
     */
    override fun equals(other: Any?) = this === other || javaClass == other?.javaClass

    /**
     * Hash depends only on the class so it agrees with equals. The data class below generates its
     * own equals and hashCode instead.
     */
    override fun hashCode() = javaClass.hashCode()

    /**
     * Competition news item
     */
    data class CompetitionItem(
        val event: EventNews?,
        val specialities: ImmutableList<Value>,
        val eventName: String?,
        val eventLink: Uri?
    ): TeamNewsItem()

    /**
     * Loading view
     */
    object LoadingItem: TeamNewsItem()
}

/*
 * Converts a TeamNews value into a list row by its type. It yields null when the type is missing
 * or the matching team or user is null.
 */
package ru.norvolin.iac.teamNews.binder.model

import ru.norvolin.iac.core.domain.type.TeamNewsType
import ru.norvolin.iac.core.domain.value.TeamNews

internal fun TeamNews.toViewModel(): TeamNewsItem? =
    when (type) {
        TeamNewsType.TEAM -> team?.let {
            TeamNewsItem.TeamItem(
                event, it, specialities, eventName,
                eventLink
            )
        }
        TeamNewsType.PERSON -> user?.let {
            TeamNewsItem.UserItem(
                event, it, specialities, eventName,
                eventLink
            )
        }
        // A TEAM entry whose team is null also ends up null, through the let above.
        null -> null
    }

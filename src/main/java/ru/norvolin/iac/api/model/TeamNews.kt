/*
 * Carries one team news item: optional event, team and user parts plus a type string.
 */
package ru.norvolin.iac.api.model

import android.net.Uri
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.UriSerializer

/**
 * eventName and eventLink come from event_name and event_link.
 */
@Serializable
class TeamNews(
    val event: EventNews?,
    val team: Team?,
    val specialities: List<Value>,
    val user: TeamUserDetails?,
    val type: String,

    @SerialName("event_name")
    val eventName: String?,

    @SerialName("event_link")
    @Serializable(UriSerializer::class)
    val eventLink: Uri?
)

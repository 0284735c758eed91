/*
 * Holds a team's profile as decoded by kotlinx.serialization, with PhoneSerializer applied to the
 * phone field and UriSerializer to the site field.
 */
package ru.norvolin.iac.api.model

import android.net.Uri
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.PhoneSerializer
import ru.norvolin.iac.api.serealizers.UriSerializer

/**
 * The JSON keys web and done_competitions fill site and doneCompetitions, while logo, phone and
 * site accept null.
 */
@Serializable
class TeamDetails(
    val id: Long,
    val name: String,
    val logo: Image?,
    val description: String,
    val leader: TeamUser,
    @Serializable(PhoneSerializer::class)
    val phone: String?,
    val email: String,

    @SerialName("web")
    @Serializable(UriSerializer::class)
    val site: Uri?,

    @SerialName("done_competitions")
    val doneCompetitions: List<Achievement>
)

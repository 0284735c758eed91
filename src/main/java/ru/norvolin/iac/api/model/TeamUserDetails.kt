package ru.norvolin.iac.api.model

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.DateSerializer

/**
 * The person behind a team-news item; sex is a name such as "male", dateOfBirth is read from
 * date_of_birth through DateSerializer.
 */
@Serializable
class TeamUserDetails(
    val id: Long,
    val fio: String,
    val sex: String? = null,
    val photo: Image? = null,
    @SerialName("first_name")
    val firstName: String? = null,
    @SerialName("last_name")
    val lastName: String? = null,
    @SerialName("middle_name")
    val middleName: String? = null,
    @SerialName("date_of_birth")
    @Serializable(with = DateSerializer::class)
    val dateOfBirth: Date? = null,
    val specialities: List<Value>
)

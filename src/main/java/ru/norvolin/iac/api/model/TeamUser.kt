/*
 * Serializable team user profile; every field is nullable.
 */
package ru.norvolin.iac.api.model

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.DateSerializer

@Serializable
class TeamUser(
    val id: Long?,
    val fio: String?,
    @SerialName("date_of_birth")
    @Serializable(with = DateSerializer::class)
    val dateOfBirth: Date?,
    val photo: Image?,
    val sex: Int?
)

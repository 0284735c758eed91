/*
 * Serializable participant record in which only id and specialities are non-nullable, and the
 * birth date is read and written under the key date_of_birth through DateSerializer.
 */
package ru.norvolin.iac.api.model

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.DateSerializer

@Serializable
class Participant(val id: Long, val fio: String?,
				  val sex: Int?,
				  val photo: Image?,
				  @Serializable(DateSerializer::class)
				  @SerialName("date_of_birth")
				  val dateOfBirth: Date?,
				  val specialities: List<Value>)

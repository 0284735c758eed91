/*
 * Holds one vacancy's full details as decoded by kotlinx.serialization, with snake_case JSON keys
 * mapped onto Kotlin names through SerialName. The updated_at date and the phone string go through
 * the project's own DateSerializer and PhoneSerializer.
 */
package ru.norvolin.iac.api.model

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.DateSerializer
import ru.norvolin.iac.api.serealizers.PhoneSerializer

/**
 * Only the two salary bounds accept JSON null. Every other property is non-null and has no
 * default, so under default Json settings each key must be present with a non-null value or
 * decoding fails.
 */
@Serializable
class VacancyDetails(
    val id: Long,
    @SerialName("employment_type")
    val employmentType: Value,
    val name: String,
    @SerialName("salary_from")
    val salaryFrom: Int?,
    @SerialName("salary_up_to")
    val salaryUpTo: Int?,
    @SerialName("before_tax")
    val beforeTax: Boolean,
    val schedule: List<Value>,
    val experience: Value,
    @SerialName("education_level")
    val educationLevel: Value,
    val description: String,
    @SerialName("personal_qualities")
    val personalQualities: List<Value>,
    val address: Address,
    @Serializable(with = DateSerializer::class)
    @SerialName("updated_at")
    val updatedAt: Date,
    @SerialName("organization")
    val organisation: VacancyOrganisation,
    val professions: List<Value>,
    @SerialName("contact_name")
    val contactName: String,
    @Serializable(with = PhoneSerializer::class)
    val phone: String,
    @SerialName("is_favorite")
    val isFavorite: Boolean,
    @SerialName("has_same_vacancies")
    val hasSameVacancies: Boolean
)

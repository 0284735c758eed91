/*
 * Holds one vacancy decoded with kotlinx.serialization, mapping snake_case JSON keys to properties
 * and reading the update time through a custom date serializer.
 */
package ru.norvolin.iac.api.model

import java.util.Date

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import ru.norvolin.iac.api.serealizers.DateSerializer

/**
 * No property has a default, so every key is required when decoding; only the two salary bounds
 * accept a JSON null.
 */
@Serializable
class Vacancy(
    val id: Long,
    @SerialName("employment_type")
    val employmentType: Value,
    val name: String,
    val description: String,
    val organization: VacancyOrganisation,
    @SerialName("salary_from")
    val salaryFrom: Int?,
    @SerialName("salary_up_to")
    val salaryUpTo: Int?,
    @SerialName("before_tax")
    val beforeTax: Boolean,
    @SerialName("updated_at")
    @Serializable(DateSerializer::class)
    val updatedAt: Date
)

/*
 * Serializable record of one education entry, with its snake_case JSON keys mapped to properties
 * through @SerialName.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because endYear is nullable, a JSON null for end_year decodes without error.
 */
@Serializable
class Education(
    val id: Long,
    @SerialName("education_level")
    val educationLevel: Value,
    val institution: String,
    @SerialName("specialty_direction")
    val specialityDirection: String,
    @SerialName("end_year")
    val endYear: Int?
)

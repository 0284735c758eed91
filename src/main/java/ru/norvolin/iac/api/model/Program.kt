/*
 * Serializable study program record holding a nested organisation; education type and study form
 * map to snake_case JSON keys.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Program(
    val id: Long,
    val name: String,
    val organisation: Organizer,
    @SerialName("education_type")
    val educationType: String,
    val payment: String,
    @SerialName("study_form")
    val studyFormat: String
)

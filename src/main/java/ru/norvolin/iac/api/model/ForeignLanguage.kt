/*
 * Serializable foreign-language entry whose snake_case JSON keys map onto nullable camelCase
 * properties, so any field may be absent.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ForeignLanguage(
    val id: Long?,
    @SerialName("foreign_language") val foreignLanguage: Value?,
    @SerialName("language_proficiency") val languageProficiency: Value?
)

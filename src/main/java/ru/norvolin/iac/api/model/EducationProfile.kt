/*
 * Serializable profile with an id, a name and a list of subject strings.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class EducationProfile(
    val id: Long,
    val name: String,
    val subjects: List<String>
)

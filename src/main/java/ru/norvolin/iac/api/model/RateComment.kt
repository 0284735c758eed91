/*
 * Holds a comment decoded from JSON by kotlinx.serialization; snake_case keys map to camelCase
 * properties, and absent text fields become null.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class RateComment(
    val id: Long,
    val text: String? = null,

    @SerialName("visible_text")
    val visibleText: String? = null,

    @SerialName("is_published")
    val isPublished: Boolean,

    @SerialName("is_deleted")
    val isDeleted: Boolean
)

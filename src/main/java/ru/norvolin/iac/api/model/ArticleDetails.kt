/*
 * Kotlinx-serializable article record whose can_help JSON key fills the list of organisations that
 * can help.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The type field may be left out of the input, and it then becomes null.
 */
@Serializable
class ArticleDetails(
    val id: Long,
    val type: String? = null,
    val name: String,
    val image: Image?,
    val description: String,
    @SerialName("can_help") val helpOrganisations: List<OrganisationDetails>
)

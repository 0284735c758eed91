/*
 * Serializable choice option; JSON key display_name fills the displayName property.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class FilterChoiceValue(val value: String, @SerialName("display_name") val displayName: String)

/*
 * Serializable multiple-choice option pairing a value with display text read from display_name.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class FilterMultipleChoiceValue(val value: String, @SerialName("display_name") val displayName: String)

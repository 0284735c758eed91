/*
 * Serializable range field description: type text, required flag and suffix.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class FieldRangeFilter(val type: String, val required: Boolean, val suffix: String)

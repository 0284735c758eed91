/*
 * Links a visitor to an event by their Long ids.
 */
package ru.norvolin.iac.core.domain.entity

import kotlinx.serialization.Serializable

@Serializable
data class VisitorRegistration(
    val event: Long,
    val visitor: Long
)

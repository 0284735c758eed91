/*
 * Serializable work entry whose id, place and position fields are all required.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class Work(
    val id: Long,
    val place: String,
    val position: String
)

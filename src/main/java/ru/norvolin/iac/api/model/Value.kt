/*
 * Serializable id and name pair; both fields must be present when deserialized.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class Value(
    val id: Long,
    val name: String
)

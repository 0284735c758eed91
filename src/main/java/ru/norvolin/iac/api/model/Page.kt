/*
 * Generic serializable page of results holding a total count, next and previous links, and a list
 * of T items.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class Page<T>(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<T>
)

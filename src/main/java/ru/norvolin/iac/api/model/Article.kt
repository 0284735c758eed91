/*
 * Serializable article record: type may be omitted, but id, name and image must appear, image
 * possibly null.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class Article (
    val id: Long,
    val name: String,
    val type: String? = null,
    val image: Image?
)

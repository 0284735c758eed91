/*
 * Holds an organisation's id and name, with an optional image.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class MainOrganisation(
    val id: Long,
    val name: String,
    val image: Image?
)

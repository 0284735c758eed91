/*
 * Holds a competence level's string id and name for kotlinx serialization.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class UserCompetenceLevel(
    val id: String,
    val name: String
)

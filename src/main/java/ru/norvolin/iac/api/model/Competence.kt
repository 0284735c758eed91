/*
 * Serializable record pairing a competence value with a user competence level, identified by id.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class Competence(
    val id: Long,
    val competence: Value,
    val level: UserCompetenceLevel
) {


}

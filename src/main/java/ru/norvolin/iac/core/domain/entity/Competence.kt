/*
 * Pairs a competence value with a user competence level under a Long id.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

data class Competence(
    override val id: Long,
    val competence: Value,
    val level: UserCompetenceLevel
) : BaseEntity<Long, Competence>(id)

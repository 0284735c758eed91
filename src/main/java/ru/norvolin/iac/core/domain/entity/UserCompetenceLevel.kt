package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

/**
 * Уровень компетенций
 */
data class UserCompetenceLevel(
    override val id: String,
    val name: String,
) : BaseEntity<String, UserCompetenceLevel>(id)

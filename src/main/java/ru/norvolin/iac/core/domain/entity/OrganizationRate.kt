/*
 * Immutable record of one organization rating: score, comment, author and creation time.
 */
package ru.norvolin.iac.core.domain.entity

import java.util.Date

import ru.norvolin.iac.api.model.RateComment
import ru.norvolin.iac.api.model.RateUser
import ru.norvolin.iac.common.domain.BaseEntity

/**
 * Comment and author use the api.model types, not this package's entities.
 */
data class OrganizationRate(
    override val id: Long,
    val rate: Double,
    val comment: RateComment,
    val user: RateUser,
    val createdAt: Date
) : BaseEntity<Long, OrganizationRate>(id)

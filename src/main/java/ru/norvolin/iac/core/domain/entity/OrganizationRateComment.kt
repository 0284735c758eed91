/*
 * Immutable record of a rating comment with publication and deletion flags.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

/**
 * text is nullable; visibleText is not.
 */
data class OrganizationRateComment(
    override val id: Long,
    val text: String?,
    val visibleText: String,
    val isPublished: Boolean,
    val isDeleted: Boolean
) : BaseEntity<Long, OrganizationRateComment>(id)

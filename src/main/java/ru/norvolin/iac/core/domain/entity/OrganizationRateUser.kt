/*
 * Immutable record of a rating author, whose id may be null.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

data class OrganizationRateUser(
    override val id: Long?,
    val name: String
) : BaseEntity<Long?, OrganizationRateUser>(id)

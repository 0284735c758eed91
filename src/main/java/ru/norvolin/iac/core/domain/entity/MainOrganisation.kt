/*
 * Domain entity pairing a Long id and a name with an Image that may be null.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

data class MainOrganisation(
    override val id: Long,
    val name: String,
    val image: Image?,
) : BaseEntity<Long, MainOrganisation>(id)

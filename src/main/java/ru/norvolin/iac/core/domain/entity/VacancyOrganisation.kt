/*
 * Describes the employer shown on a vacancy, with an optional site and description and a list of
 * addresses.
 */
package ru.norvolin.iac.core.domain.entity

import android.net.Uri

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.domain.BaseEntity
import ru.norvolin.iac.core.domain.value.Address

/**
 * The id is nullable, so BaseEntity is typed with Long? to match.
 */
data class VacancyOrganisation(
    override val id: Long?,
    val name: String,
    val site: Uri?,
    val description: String?,
    val address: ImmutableList<Address>
) : BaseEntity<Long?, VacancyOrganisation>(id)

/*
 * Domain entity for an organisation with its addresses, phone and site, a favourite flag and a
 * rating summary, plus a nested enum of two types.
 */
package ru.norvolin.iac.core.domain.entity

import android.net.Uri

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.domain.BaseEntity
import ru.norvolin.iac.core.domain.value.Address

/**
 * logo, studyAreaType and averageRate are nullable while site and ratesCount are not, so a count
 * can exist with no average.
 */
data class Organisation(
    override val id: Long,
    val logo: Uri?,
    val name: String,
    val fullName: String,
    val address: ImmutableList<Address>,
    val phone: String,
    val site: Uri,
    val studyAreaType: String?,
    val isFavorite: Boolean,
    val ratesCount: Int,
    val averageRate: Double?,
) : BaseEntity<Long, Organisation>(id) {

    /**
     * No Organisation property has this type; it only names the values MAIN and DIVISIONS.
     */
    enum class Type {
        MAIN, DIVISIONS
    }
}

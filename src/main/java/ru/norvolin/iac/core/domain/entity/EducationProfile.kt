/*
 * Names an education profile and lists its subjects as an immutable list of strings under a Long
 * id.
 */
package ru.norvolin.iac.core.domain.entity

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.domain.BaseEntity

data class EducationProfile(
    override val id: Long,
    val name: String,
    val subjects: ImmutableList<String>
) : BaseEntity<Long, EducationProfile>(id)

/*
 * Holds the full view of one vacancy. Beyond the summary fields it adds schedule, experience,
 * education level, personal qualities, professions, address, contact name, phone and two per-user
 * flags.
 */
package ru.norvolin.iac.core.domain.entity

import java.util.Date

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.domain.BaseEntity
import ru.norvolin.iac.core.domain.value.Address

/**
 * Fields with several entries are ImmutableList of Value id-name pairs. As a plain class rather
 * than a data class, it gets no generated copy or component functions.
 */
class VacancyDetails(
    override val id: Long,
    val employmentType: Value,
    val name: String,
    val salaryFrom: Int?,
    val salaryToUp: Int?,
    val beforeTax: Boolean,
    val schedule: ImmutableList<Value>,
    val experience: Value,
    val educationLevel: Value,
    val description: String,
    val personalQualities: ImmutableList<Value>,
    val address: Address,
    val updatedAt: Date,
    val organisation: VacancyOrganisation,
    val professions: ImmutableList<Value>,

    val contactName: String,
    val phone: String,
    val isFavorite: Boolean,
    val hasSameVacancies: Boolean
) : BaseEntity<Long, VacancyDetails>(id)

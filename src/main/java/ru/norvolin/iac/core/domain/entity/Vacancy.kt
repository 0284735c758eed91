/*
 * Models one vacancy in summary form: employment type, name, organisation, an optional salary
 * range with a before-tax flag, and the time of its last update.
 */
package ru.norvolin.iac.core.domain.entity

import java.util.Date

import ru.norvolin.iac.common.domain.BaseEntity

data class Vacancy(
    override val id: Long,
    val employmentType: Value,
    val name: String,
    val description: String,
    val organisation: VacancyOrganisation,
    val salaryFrom: Int?,
    val salaryUpTo: Int?,
    val beforeTax: Boolean,
    val updatedAt: Date
) : BaseEntity<Long, Vacancy>(id) {


    /**
     * Vacancy categories, with ALL listed beside PRACTICE and TRAINING.
     */
    enum class Type {
        ALL,
        PRACTICE,
        TRAINING
    }
}

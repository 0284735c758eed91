/*
 * Maps domain vacancy types to API types; ALL is sent as VACANCY, not as a constant of the same
 * name.
 */
package ru.norvolin.iac.api.mapper

import ru.norvolin.iac.api.model.VacancyType
import ru.norvolin.iac.core.domain.entity.Vacancy

fun Vacancy.Type.toApiModel(): VacancyType = when (this) {
    Vacancy.Type.ALL -> VacancyType.VACANCY
    Vacancy.Type.PRACTICE -> VacancyType.PRACTICE
    Vacancy.Type.TRAINING -> VacancyType.TRAINING
}

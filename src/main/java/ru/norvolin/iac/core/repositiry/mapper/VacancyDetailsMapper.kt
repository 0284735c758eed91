/*
 * Converts the API's detailed vacancy into the domain VacancyDetails. Single nested objects go to
 * their own converters. Schedule, personal qualities and professions are mapped element by element
 * and wrapped with toImmutableList, so an empty API list gives an empty immutable list.
 */
package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList
import ru.norvolin.iac.core.domain.entity.VacancyDetails

/**
 * Employment type, experience, education level, address and organisation are mapped without null
 * checks. salaryUpTo becomes salaryToUp.
 */
fun ru.norvolin.iac.api.model.VacancyDetails.toDomainModel(): VacancyDetails {
    // Salary bounds, beforeTax, updatedAt, the contact fields and the favourite and same-vacancy
    // flags are copied unchanged, so nothing here checks salaryFrom against salaryUpTo.
    return VacancyDetails(
        id = id,
        employmentType = employmentType.toDomainModel(),
        name = name,
        salaryFrom = salaryFrom,
        salaryToUp = salaryUpTo,
        beforeTax = beforeTax,
        schedule = schedule.map { it.toDomainModel() }.toImmutableList(),
        experience = experience.toDomainModel(),
        educationLevel = educationLevel.toDomainModel(),
        description = description,
        personalQualities = personalQualities.map { it.toDomainModel() }.toImmutableList(),
        address = address.toDomainModel(),
        updatedAt = updatedAt,
        organisation = organisation.toDomainModel(),
        professions = professions.map { it.toDomainModel() }.toImmutableList(),
        contactName = contactName,
        phone = phone,
        isFavorite = isFavorite,
        hasSameVacancies = hasSameVacancies,
    )
}

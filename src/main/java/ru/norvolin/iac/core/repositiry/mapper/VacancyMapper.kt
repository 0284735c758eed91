package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.Vacancy

/**
 * The API name becomes jobTitle and salaryUpTo becomes salaryTo, while other fields keep their
 * names.
 */
fun ru.norvolin.iac.api.model.Vacancy.toDomainModel(): Vacancy {
    return Vacancy(
        id = id,
        employmentType = employmentType.toDomainModel(),
        jobTitle = name,
        description = description,
        organization = organization.toDomainModel(),
        salaryFrom = salaryFrom,
        salaryTo = salaryUpTo,
        beforeTax = beforeTax,
        updatedAt = updatedAt,
    )
}

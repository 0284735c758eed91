package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.Vacancy

/**
 * The API organization becomes organisation, while other fields keep their names.
 */
fun ru.norvolin.iac.api.model.Vacancy.toDomainModel(): Vacancy {
    return Vacancy(
        id = id,
        employmentType = employmentType.toDomainModel(),
        name = name,
        description = description,
        organisation = organization.toDomainModel(),
        salaryFrom = salaryFrom,
        salaryUpTo = salaryUpTo,
        beforeTax = beforeTax,
        updatedAt = updatedAt,
    )
}

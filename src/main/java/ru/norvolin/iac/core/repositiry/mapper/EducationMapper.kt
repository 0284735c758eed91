/*
 * Builds a domain Education, mapping the education level and copying institution, speciality
 * direction and end year unchanged.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.Education

fun ru.norvolin.iac.api.model.Education.toDomainModel() = Education(
    id = id,
    educationLevel = educationLevel.toDomainModel(),
    institution = institution,
    specialityDirection = specialityDirection,
    endYear = endYear,
)

/*
 * Converts an API education profile to the domain entity, turning subjects into an immutable list.
 */
package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.core.domain.entity.EducationProfile

fun ru.norvolin.iac.api.model.EducationProfile.toDomainModel() = EducationProfile(
    id = id,
    name = name,
    subjects = subjects.toImmutableList(),
)

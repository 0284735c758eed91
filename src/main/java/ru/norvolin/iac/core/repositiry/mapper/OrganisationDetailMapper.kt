package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.core.domain.entity.OrganisationDetails

/**
 * All nested conversions run eagerly inside the constructor call. If any nested mapper throws, the
 * exception propagates and no partly built entity is returned.
 */
internal fun ru.norvolin.iac.api.model.OrganisationDetails.toDomainModel(): OrganisationDetails {
    // A null taxNumber becomes an empty string; every other nullable field stays null. preview is
    // mapped without a null check. Each list keeps its source order and is made immutable.
    val entity = OrganisationDetails(
        id = id,
        name = name,
        fullName = fullName,
        taxNumber = taxNumber.orEmpty(),
        ogrn = ogrn,
        isMain = isMain,
        isEducationList = isEducationList,
        isEmployerList = isEmployerList,
        isQualificationList = isQualificationList,
        site = site,
        industry = industry?.toDomainModel(),
        studyAreaType = studyAreaType,
        programCount = programCount,
        programProfessionCount = programProfessionCount,
        eventCount = eventCount,
        vacancyCount = vacancyCount,
        vacancyProgramCount = vacancyProgramCount,
        subdivisionCount = subdivisionCount,
        preview = preview.toDomainModel(),
        educationProfiles = educationProfiles.map { it.toDomainModel() }.toImmutableList(),
        subjects = subjects.map { it.toDomainModel() }.toImmutableList(),
        description = description,
        addresses = addresses.map { it.toDomainModel() }.toImmutableList(),
        requestEmail = requestEmail,
        isFavorite = isFavorite,
        favoriteCount = favoriteCount,
        educationFile = educationFile.map { it.toDomainModel() }.toImmutableList(),
        programs = programs.map { it.toDomainModel() }.toImmutableList(),
        educationProfessions = educationProfessions.map { it.toDomainModel() }.toImmutableList(),
        vacancyProfessions = vacancyProfessions.map { it.toDomainModel() }.toImmutableList(),
        logo = logo?.toDomainModel(),
        image = image?.toDomainModel(),
        mainOrganisation = mainOrganisation?.toDomainModel(),
        activities = activities.map { it.toDomainModel() }.toImmutableList(),
        ratesCount = ratesCount,
        averageRate = averageRate
    )
    return entity
}

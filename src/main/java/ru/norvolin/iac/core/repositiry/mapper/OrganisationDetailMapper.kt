package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.core.domain.entity.OrganisationDetails

internal fun ru.norvolin.iac.api.model.OrganisationDetails.toDomainModel(): OrganisationDetails {
    // A null taxNumber becomes an empty string; every other nullable field stays null. preview is
    // mapped without a null check and becomes organizer. Several names change: name to shortName,
    // eventCount to interactiveCount, subjects to directions, educationFile to educationFiles,
    // programProfessionCount to professionProgramCount. Each list keeps its source order and is
    // made immutable.
    val entity = OrganisationDetails(
        id = id,
        shortName = name,
        fullName = fullName,
        taxNumber = taxNumber.orEmpty(),
        ogrn = ogrn,
        isMain = isMain,
        isEducationalList = isEducationList,
        isEmployerList = isEmployerList,
        isQualificationList = isQualificationList,
        site = site,
        industry = industry?.toDomainModel(),
        studyAreaType = studyAreaType,
        programCount = programCount,
        professionProgramCount = programProfessionCount,
        interactiveCount = eventCount,
        vacancyCount = vacancyCount,
        vacancyProgramCount = vacancyProgramCount,
        subdivisionCount = subdivisionCount,
        organizer = preview.toDomainModel(),
        educationProfiles = educationProfiles.map { it.toDomainModel() }.toImmutableList(),
        directions = subjects.map { it.toDomainModel() }.toImmutableList(),
        description = description,
        addresses = addresses.map { it.toDomainModel() }.toImmutableList(),
        requestEmail = requestEmail,
        isFavorite = isFavorite,
        favoriteCount = favoriteCount,
        educationFiles = educationFile.map { it.toDomainModel() }.toImmutableList(),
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

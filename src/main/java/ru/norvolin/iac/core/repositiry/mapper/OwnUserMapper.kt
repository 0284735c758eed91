package ru.norvolin.iac.core.repositiry.mapper

import java.util.Locale

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.api.model.OwnUserProfile as ApiOwnUserProfile
import ru.norvolin.iac.core.domain.entity.OwnUserProfile
import ru.norvolin.iac.core.domain.type.ViewableFieldsType

/**
 * Builds the domain profile. Every nested list becomes an immutable list, and nullable nested
 * objects stay null.
 */
internal fun ApiOwnUserProfile.toDomainModel() = OwnUserProfile(
    id = id,
    email = email,
    photo = photo?.toDomainModel(),
    firstName = firstName,
    lastName = lastName,
    middleName = middleName,
    dateOfBirth = dateOfBirth,
    contactEmail = contactEmail,
    phone = phone,
    about = about,
    userEducations = userEducations.map { it.toDomainModel() }.toImmutableList(),
    specialities = specialities.map { it.toDomainModel() }.toImmutableList(),
    competences = competences.map { it.toDomainModel() }.toImmutableList(),
    viewableFields = viewableFields.map {
        // Uppercasing with Locale.ROOT keeps the result independent of the device locale, so a
        // name like "abc" becomes "ABC" before the lookup.
        it.toUpperCase(Locale.ROOT).run {
            // valueOf needs an exact constant name. A string that matches no constant throws
            // IllegalArgumentException, and the whole profile mapping fails instead of skipping
            // that entry.
            ViewableFieldsType.valueOf(this)
        }
    }.toImmutableList(),
    hasTeam = hasTeam,
    hasOrganisation = hasOrganisation,
    hasEvents = hasEvents,
    hasVacancies = hasVacancies,
    hasOrganisationRequest = hasOrganisationRequest,
    hasCompetition = hasCompetition,
    sex = sex?.toDomainModel(),
    registrationAddress = registrationAddress,
    residenceAddress = residenceAddress,
    district = district?.toDomainModel(),
    status = status?.toDomainModel(),
    educationLevel = educationLevel?.toDomainModel(),
    volunteerOrganization = volunteerOrganization,
    clothingSize = clothingSize?.toDomainModel(),
    driverLicense = driverLicense?.toDomainModel(),
    personalAchievements = personalAchievements,
    isParentAgreed = isParentAgreed,
    works = works.map { it.toDomainModel() }.toImmutableList(),
    foreignLanguages = foreignLanguages.map { it.toDomainModel() }.toImmutableList(),
    socialNetworks = socialNetworks.map { it.toDomainModel() }.toImmutableList(),
    hasEkp = hasEkp,
    ekp = ekp?.toDomainModel(),
)

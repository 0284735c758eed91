package ru.norvolin.iac.core.repositiry.mapper

import java.util.Locale
import kotlinx.collections.immutable.toImmutableList
import ru.norvolin.iac.core.domain.entity.UserProfile
import ru.norvolin.iac.core.domain.type.ViewableFieldsType

/**
 * viewableFields strings are upper-cased with Locale.ROOT, so the result does not depend on the
 * device locale. Each string must then name a ViewableFieldsType constant, or valueOf throws
 * IllegalArgumentException and the whole conversion fails. The list fields are mapped without null
 * checks, so an empty API list gives an empty immutable list.
 */
fun ru.norvolin.iac.api.model.UserProfile.toDomainModel(): UserProfile {
    // Fields keep their names.
    return UserProfile(
        id = id,
        photo = photo?.toDomainModel(),
        firstName = firstName,
        lastName = lastName,
        middleName = middleName,
        sex = sex?.toDomainModel(),
        dateOfBirth = dateOfBirth,
        contactEmail = contactEmail,
        phone = phone,
        about = about,
        userEducations = userEducations.map { it.toDomainModel() }.toImmutableList(),
        specialities = specialities.map { it.toDomainModel() }.toImmutableList(),
        competences = competences.map { it.toDomainModel() }.toImmutableList(),
        teams = teams.map { it.toDomainModel() }.toImmutableList(),
        viewableFields = viewableFields.map { ViewableFieldsType.valueOf(it.toUpperCase(Locale.ROOT)) }.toImmutableList(),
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
        ekp = ekp?.toDomainModel()
    )
}

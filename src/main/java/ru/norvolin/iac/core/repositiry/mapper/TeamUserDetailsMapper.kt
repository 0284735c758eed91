/*
 * Converts API team-member details into the domain TeamUserDetails, copying the name and date
 * fields and mapping the optional photo and each speciality through their own converters.
 */
package ru.norvolin.iac.core.repositiry.mapper

import java.util.Locale
import kotlinx.collections.immutable.toImmutableList
import ru.norvolin.iac.core.domain.entity.TeamUserDetails
import ru.norvolin.iac.core.domain.type.SexType

fun ru.norvolin.iac.api.model.TeamUserDetails.toDomainModel(): TeamUserDetails {
    // The sex text is upper-cased with the device's default locale before SexType.valueOf, so a
    // lowercase constant name still matches; a string naming no constant makes valueOf throw
    // IllegalArgumentException.
    return TeamUserDetails(
        id = id,
        fio = fio,
        sex = sex?.let { SexType.valueOf(it.toUpperCase(Locale.getDefault())) },
        photo = photo?.toDomainModel(),
        firstName = firstName,
        lastName = lastName,
        middleName = middleName,
        dateOfBirth = dateOfBirth,
        specialities = specialities.map { it.toDomainModel() }.toImmutableList()
    )
}

/*
 * Converts an API team member into the domain TeamUser, mapping the photo when present and turning
 * the numeric sex code into a SexType.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.TeamUser
import ru.norvolin.iac.core.domain.type.SexType

fun ru.norvolin.iac.api.model.TeamUser.toDomainModel(): TeamUser {
    // Sex code 1 picks SexType.values()[0], the first declared constant; a null code leaves sex
    // null.
    return TeamUser(
        id = id,
        fio = fio,
        dateOfBirth = dateOfBirth,
        photo = photo?.toDomainModel(),
        // Sex codes from the API are 1-based
        sex = sex?.let { SexType.values()[it - 1] },
    )
}

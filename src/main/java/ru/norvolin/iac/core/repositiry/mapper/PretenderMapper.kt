/*
 * Maps an API pretender to the domain Pretender, parsing its image string into an Android Uri.
 */
package ru.norvolin.iac.core.repositiry.mapper

import android.net.Uri

import ru.norvolin.iac.api.model.Pretender as ApiPretender
import ru.norvolin.iac.core.domain.entity.Pretender

internal fun ApiPretender.toDomainModel() = Pretender(
    id = id,
    eventId = eventId,
    name = name,
    surname = surname,
    image = Uri.parse(image),
    specialisation = specialisation,
    eventName = eventName
)

package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.api.model.Team as ApiTeam
import ru.norvolin.iac.core.domain.entity.Team

/**
 * The description feeds discipline, and web feeds link.
 */
internal fun ApiTeam.toDomainModel() = Team(
    id = id,
    name = name,
    image = logo?.toDomainModel(),
    discipline = description,
    leader = leader.toDomainModel(),
    phone = phone,
    email = email,
    link = web,
)

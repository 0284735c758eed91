package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.api.model.Team as ApiTeam
import ru.norvolin.iac.core.domain.entity.Team

/**
 * The logo and the leader become domain models; the other fields pass through.
 */
internal fun ApiTeam.toDomainModel() = Team(
    id = id,
    name = name,
    logo = logo?.toDomainModel(),
    description = description,
    leader = leader.toDomainModel(),
    phone = phone,
    email = email,
    web = web,
)

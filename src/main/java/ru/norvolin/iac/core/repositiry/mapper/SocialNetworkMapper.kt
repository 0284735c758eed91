/*
 * Copies an API social network's id and link into the domain SocialNetwork.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.api.model.SocialNetwork as ApiSocialNetwork
import ru.norvolin.iac.core.domain.entity.SocialNetwork

internal fun ApiSocialNetwork.toDomainModel() = SocialNetwork(
    id = id,
    link = link,
)

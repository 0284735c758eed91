package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.Organizer

internal fun ru.norvolin.iac.api.model.Organizer.toDomainModel(): Organizer {
    // publicEmail becomes requestEmail; name becomes shortName and site becomes siteUrl.
    return Organizer(
        id = id,
        logo = logo,
        shortName = name,
        fullName = fullName,
        description = description,
        siteUrl = site,
        requestEmail = publicEmail,
        phone = phone,
        vk = vk,
        facebook = facebook,
        instagram = instagram,
        twitter = twitter
    )
}

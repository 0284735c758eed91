/*
 * Copies the API organizer's id, logo, names, description, site, contacts and social links into
 * the domain Organizer unchanged.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.Organizer

internal fun ru.norvolin.iac.api.model.Organizer.toDomainModel(): Organizer {
    return Organizer(
        id = id,
        logo = logo,
        name = name,
        fullName = fullName,
        description = description,
        site = site,
        publicEmail = publicEmail,
        phone = phone,
        vk = vk,
        facebook = facebook,
        instagram = instagram,
        twitter = twitter
    )
}

/*
 * Copies an API image's id, url, original name and image flag into a domain Image unchanged.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.Image

internal fun ru.norvolin.iac.api.model.Image.toDomainModel(): Image {
    return Image(
        id = id,
        url = url,
        originalName = originalName,
        isImage = isImage
    )
}

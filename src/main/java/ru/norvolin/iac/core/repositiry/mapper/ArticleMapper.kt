/*
 * Converts an API article to its domain entity, mapping the image only when present.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.Article

fun ru.norvolin.iac.api.model.Article.toDomainModel() = Article(
    id = id,
    name = name,
    type = type,
    image = image?.toDomainModel()
)

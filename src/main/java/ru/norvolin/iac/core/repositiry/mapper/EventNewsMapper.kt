/*
 * Converts an API event news item to the domain entity. Image and interactionFormat are mapped
 * only when non-null, and the other fields are copied unchanged.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.entity.EventNews

fun ru.norvolin.iac.api.model.EventNews.toDomainModel() = EventNews(
    id = id,
    name = name,
    image = image?.toDomainModel(),
    nomination = nomination,
    startDate = startDate,
    endDate = endDate,
    type = type,
    interactionFormat = interactionFormat?.toDomainModel()
)

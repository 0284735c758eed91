/*
 * Converts an API page into the domain Page, using an item mapper that the caller supplies.
 */
package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.api.model.Page as ApiPage
import ru.norvolin.iac.core.domain.value.Page

/**
 * Only whether the previous and next links are present is kept; the link values themselves are
 * dropped.
 */
internal fun <T, D> ApiPage<T>.toDomainModel(
    resultMapper: (T) -> D
) = Page(
    count = count,
    hasPrevious = previous != null,
    hasNext = next != null,
    result = results.map(resultMapper).toImmutableList(),
)

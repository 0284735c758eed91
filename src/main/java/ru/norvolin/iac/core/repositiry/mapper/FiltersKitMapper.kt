/*
 * Converts an API filters kit into the domain one, following the key order in ordering.
 */
package ru.norvolin.iac.core.repositiry.mapper

import kotlinx.collections.immutable.toImmutableList

import ru.norvolin.iac.core.domain.value.FiltersKit

internal fun ru.norvolin.iac.api.model.FiltersKit.toDomainModel(): FiltersKit {
    // Keys with no filter are skipped: ordering [a, b] with filters {b} gives [b]. Filters whose
    // key is absent from ordering are dropped.
    val entity = FiltersKit(
        filters = ordering
            .mapNotNull { key ->
                filters[key]?.toDomainModel(keyName = key)
            }
            .toImmutableList()
    )
    return entity
}

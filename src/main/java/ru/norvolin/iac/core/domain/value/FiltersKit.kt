/*
 * Holds the list of filters a flow offers, in the order toItems follows.
 */
package ru.norvolin.iac.core.domain.value

import kotlinx.collections.immutable.ImmutableList

data class FiltersKit(
    val filters: ImmutableList<Filter>
)

/*
 * Holds named filters, each decoded through FilterSerializer, together with a separate ordering
 * list of strings.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.FilterSerializer

@kotlinx.serialization.Serializable
class FiltersKit(
    val filters: Map<String, @Serializable(with = FilterSerializer::class) Filter>,
    val ordering: List<String>
)

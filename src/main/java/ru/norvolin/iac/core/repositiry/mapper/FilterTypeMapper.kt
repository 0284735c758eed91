/*
 * Converts an API filter type to the domain filter type with the same name, UNKNOWN included.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.api.model.FilterType.*
import ru.norvolin.iac.core.domain.type.FilterType

internal fun ru.norvolin.iac.api.model.FilterType.toDomainType(): FilterType {
    // The when has no else branch, so an API value added without a branch here stops compilation.
    val type = when (this) {
        BOOLEAN -> FilterType.BOOLEAN
        CHOICE -> FilterType.CHOICE
        MULTIPLE_CHOICE -> FilterType.MULTIPLE_CHOICE
        STRING -> FilterType.STRING
        INTEGER -> FilterType.INTEGER
        RANGE -> FilterType.RANGE
        UNKNOWN -> FilterType.UNKNOWN
    }
    return type
}

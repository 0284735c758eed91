/*
 * Declares seven constants, ending with UNKNOWN; declaration order fixes their ordinals.
 */
package ru.norvolin.iac.core.domain.type

enum class FilterType {
    BOOLEAN,
    CHOICE,
    MULTIPLE_CHOICE,
    STRING,
    INTEGER,
    RANGE,
    UNKNOWN
}

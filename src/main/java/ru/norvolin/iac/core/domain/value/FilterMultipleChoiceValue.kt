/*
 * Pairs a choice's value with the name shown for it.
 */
package ru.norvolin.iac.core.domain.value

data class FilterMultipleChoiceValue(
    val value: String,
    val displayName: String
)

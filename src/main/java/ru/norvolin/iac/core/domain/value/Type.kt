/*
 * Pairs a raw string value with the text shown for it.
 */
package ru.norvolin.iac.core.domain.value

data class Type(
    val value: String,
    val display: String
)

/*
 * Pairs a start and an end bound of one type, with no ordering enforced.
 */
package ru.norvolin.iac.core.domain.value

data class Limit<T>(
    val start: T,
    val end: T
)

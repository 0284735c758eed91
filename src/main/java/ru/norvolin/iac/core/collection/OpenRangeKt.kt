/*
 * Creates ComparableOpenRange values from nullable bounds via the .. operator, or from any
 * ClosedRange.
 */
package ru.norvolin.iac.core.collection

operator fun <T : Comparable<T>> T?.rangeTo(endInclusive: T?): OpenRange<T> =
    ComparableOpenRange(this, endInclusive)

fun <T : Comparable<T>> ClosedRange<T>.toOpenRange(): OpenRange<T> =
    ComparableOpenRange(start, endInclusive)

/*
 * A range whose start or inclusive end may be null, leaving that side open.
 */
package ru.norvolin.iac.core.collection

interface OpenRange<T : Comparable<T>> {
    val start: T?
    val endInclusive: T?
}

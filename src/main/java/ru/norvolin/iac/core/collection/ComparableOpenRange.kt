/*
 * A value object holding nullable bounds, with equality and hashing on both bounds. It matches
 * only other ComparableOpenRange instances and prints a null start as -∞ and a null end as ∞, so
 * null..5 reads -∞..5.
 */
package ru.norvolin.iac.core.collection

import java.util.Objects

internal class ComparableOpenRange<T : Comparable<T>>(
    override val start: T?,
    override val endInclusive: T?
) : OpenRange<T> {

    /**
     * True only when both bounds are set.
     */
    val isClosed get() = start!= null && endInclusive != null

    override fun equals(other: Any?) =
        other is ComparableOpenRange<*>
                && start == other.start
                && endInclusive == other.endInclusive

    override fun hashCode(): Int = Objects.hash(start, endInclusive)

    override fun toString(): String = buildString {
        if (start != null) append(start) else append('-', '\u221e')
        append("..")
        if (endInclusive != null) append(endInclusive) else append('\u221e')
    }
}

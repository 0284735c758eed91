/*
 * Casts expected to a ClosedRange and value to a Comparable, then reports whether the range
 * contains the value. For example, 5 in 1..10 gives true and 0 gives false.
 */
package ru.norvolin.iac.core.contract

internal object ComparableInRange : (Any?, Any?) -> Boolean {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?, expected: Any?): Boolean =
        expected
            .let { it as ClosedRange<Comparable<Any>> }
            .contains(
                value
                    .let { it as Comparable<Any> }
            )
}

/*
 * Tests whether a comparable value lies outside a closed range; range 1..5 gives true for 7, false
 * for 5.
 */
package ru.norvolin.iac.core.contract

import kotlin.ranges.ClosedRange

private object ComparableNotInRangePredicate : (Any?, Any?) -> Boolean {

    override fun invoke(value: Any?, range: Any?): Boolean {
        val closedRange = range as ClosedRange<Comparable<Any>>
        return (value as Comparable<Any>) !in closedRange
    }
}

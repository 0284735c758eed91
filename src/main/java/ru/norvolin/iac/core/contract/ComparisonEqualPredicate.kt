/*
 * Counts values equal when expected.compareTo(value) returns zero, not via equals().
 */
package ru.norvolin.iac.core.contract

private object ComparisonEqualPredicate : (Any?, Any?) -> Boolean {

    override fun invoke(value: Any?, expected: Any?) = (expected as Comparable<Any?>).compareTo(value) == 0
}

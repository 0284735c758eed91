/*
 * True when expected.compareTo(value) is nonzero; a non-Comparable expected makes the cast throw.
 */
package ru.norvolin.iac.core.contract

private object ComparisonNotEqualPredicate : (Any?, Any?) -> Boolean {

    override fun invoke(value: Any?, expected: Any?) = (expected as Comparable<Any?>).compareTo(value) != 0
}

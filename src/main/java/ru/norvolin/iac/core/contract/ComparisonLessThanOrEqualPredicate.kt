/*
 * True when bBoundary.compareTo(value) is zero or negative, e.g. bBoundary 3, value 5.
 */
package ru.norvolin.iac.core.contract

private object ComparisonLessThanOrEqualPredicate : (Any?, Any?) -> Boolean {

    override fun invoke(value: Any?, bBoundary: Any?) = (bBoundary as Comparable<Any?>).compareTo(value).let { r -> r <= 0 }
}

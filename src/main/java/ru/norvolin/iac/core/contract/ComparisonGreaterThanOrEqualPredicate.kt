/*
 * True when bBoundary.compareTo(value) is zero or positive, e.g. bBoundary 5, value 3.
 */
package ru.norvolin.iac.core.contract

private object ComparisonGreaterThanOrEqualPredicate : (Any?, Any?) -> Boolean {

    override fun invoke(value: Any?, bBoundary: Any?) = (bBoundary as Comparable<Any?>).compareTo(value).let { r -> r >= 0 }
}

/*
 * True only when bBoundary.compareTo(value) is positive; bBoundary 5, value 5 gives false.
 */
package ru.norvolin.iac.core.contract

private object ComparisonGreaterThanPredicate : (Any?, Any?) -> Boolean {

    override fun invoke(value: Any?, bBoundary: Any?) = (bBoundary as Comparable<Any?>).compareTo(value).let { r -> r > 0 }
}

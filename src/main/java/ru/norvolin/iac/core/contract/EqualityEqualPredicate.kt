/*
 * Compares with ==, so equals() decides and two nulls count as equal.
 */
package ru.norvolin.iac.core.contract

private object EqualityEqualPredicate : (Any?, Any?) -> Boolean {

    override fun invoke(value: Any?, expected: Any?) = value == expected
}

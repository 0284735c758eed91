/*
 * Negates ==, so equals() decides and null differs from any non-null value.
 */
package ru.norvolin.iac.core.contract

private object EqualityNotEqualPredicate : (Any?, Any?) -> Boolean {

    override fun invoke(value: Any?, expected: Any?) = value != expected
}

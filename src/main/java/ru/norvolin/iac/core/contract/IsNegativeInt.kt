/*
 * Casts the first argument to Int and returns true when it is below zero, ignoring the second
 * argument.
 */
package ru.norvolin.iac.core.contract

internal object IsNegativeInt : (Any?, Any?) -> Boolean {
    override fun invoke(value: Any?, other: Any?): Boolean {
        return (value as Int) < 0
    }
}

/*
 * Casts the first argument to Int and returns true for 0 or negative values, ignoring the second.
 */
package ru.norvolin.iac.core.contract

internal object IsNotPositiveInt : (Any?, Any?) -> Boolean {
    override fun invoke(value: Any?, other: Any?): Boolean {
        return (value as Int) <= 0
    }
}

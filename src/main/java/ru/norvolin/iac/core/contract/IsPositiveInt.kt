/*
 * Casts the first argument to Int and returns true when it is 1 or more, ignoring the second.
 */
package ru.norvolin.iac.core.contract

internal object IsPositiveInt : (Any?, Any?) -> Boolean {
    override fun invoke(value: Any?, other: Any?): Boolean {
        return (value as Int) > 0
    }
}

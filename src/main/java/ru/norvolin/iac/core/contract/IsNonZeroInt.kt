/*
 * Casts the first argument to Int and returns true for any value except 0; the second argument is
 * ignored.
 */
package ru.norvolin.iac.core.contract

internal object IsNonZeroInt : (Any?, Any?) -> Boolean {
    override fun invoke(value: Any?, other: Any?): Boolean {
        return (value as Int) != 0
    }
}

/*
 * Casts the first argument to a nullable Boolean and reports whether it equals the second
 * argument.
 */
package ru.norvolin.iac.core.contract

internal object BooleanEqualitySecondary : (Any?, Any?) -> Boolean {
    override fun invoke(p1: Any?, p2: Any?): Boolean =
        (p1 as Boolean?).let { condition ->
            condition == p2
        }
}

/*
 * Singleton zero-argument function whose invoke does nothing and returns Unit.
 */
package ru.norvolin.iac.core.contract

internal object NotNullCheckBody : () -> Unit {
    override fun invoke() {
    }
}

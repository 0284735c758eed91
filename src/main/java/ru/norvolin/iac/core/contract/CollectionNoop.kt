/*
 * Does nothing when invoked and returns Unit, so it can serve as an empty action.
 */
package ru.norvolin.iac.core.contract

internal object CollectionNoop : () -> Unit {
    override fun invoke() = Unit
}

/*
 * Casts the value to a Collection and reports whether it is empty, ignoring the expected argument.
 */
package ru.norvolin.iac.core.contract

internal object CollectionIsEmpty : (Any?, Any?) -> Boolean {
    override fun invoke(value: Any?, expected: Any?): Boolean {
        return (value as Collection<*>).isEmpty()
    }
}

/*
 * Casts the value to a Collection and reports whether it has at least one element, ignoring
 * expected.
 */
package ru.norvolin.iac.core.contract

internal object CollectionIsNotEmpty : (Any?, Any?) -> Boolean {
    override fun invoke(value: Any?, expected: Any?): Boolean {
        return value.let { it as Collection<*> }.isEmpty().not()
    }
}

/*
 * Casts the value to a Collection and expected to an Int, then compares the size with that number.
 */
package ru.norvolin.iac.core.contract

internal object CollectionSizeEquals : (Any?, Any?) -> Boolean {
    override fun invoke(value: Any?, expected: Any?): Boolean {
        return value.let { it as Collection<*> }.size == expected as Int
    }
}

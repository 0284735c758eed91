/*
 * Returns true when the first argument is not null; the second argument is ignored.
 */
package ru.norvolin.iac.core.contract

internal object IsNotNull : (Any?, Any?) -> Boolean {
    override fun invoke(value: Any?, other: Any?): Boolean {
        return value != null
    }
}

/*
 * Returns true only when the first argument is null; the second argument is ignored.
 */
package ru.norvolin.iac.core.contract

internal object IsNull : (Any?, Any?) -> Boolean {
    override fun invoke(value: Any?, other: Any?): Boolean {
        return value == null
    }
}

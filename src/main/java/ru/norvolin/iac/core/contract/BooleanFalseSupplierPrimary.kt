/*
 * Supplies the constant false on every call and takes no input.
 */
package ru.norvolin.iac.core.contract

internal object BooleanFalseSupplierPrimary : () -> Boolean {
    override fun invoke(): Boolean = false
}

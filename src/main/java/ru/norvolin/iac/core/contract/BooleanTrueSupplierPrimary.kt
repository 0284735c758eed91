/*
 * Supplies the constant true on every call and takes no input.
 */
package ru.norvolin.iac.core.contract

internal object BooleanTrueSupplierPrimary : () -> Boolean {
    override fun invoke(): Boolean = true
}

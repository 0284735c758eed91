/*
 * Another no-argument action; invoking it has no effect beyond returning Unit.
 */
package ru.norvolin.iac.core.contract

private object IntConstraintUnitActionTwo : () -> Unit {

    override fun invoke() {
    }
}

/*
 * Implements addition over Number by converting both operands to Double. The neutral element is 0
 * on each side, and subtraction is the inverse.
 */
package ru.norvolin.iac.core.math.operation.number

import ru.norvolin.iac.core.math.operation.AssociativeOperation
import ru.norvolin.iac.core.math.operation.CentricBinaryOperation
import ru.norvolin.iac.core.math.operation.ClosedBinaryOperation
import ru.norvolin.iac.core.math.operation.CommutativeOperation
import ru.norvolin.iac.core.math.operation.InvertibleBinaryOperation

/**
 * Числовое сложение на замкнутой системе [Number]
 */
class ClosedNumberAddition : ClosedBinaryOperation<Number>,
        CommutativeOperation,
        AssociativeOperation,
        CentricBinaryOperation<Number, Number, Number>,
        InvertibleBinaryOperation<Number, Number, Number> {
    override val neutralLeft: Number = 0

    override val neutralRight: Number = 0

    /**
     * The result is always a Double, even for Int inputs: apply(2, 3) gives 5.0.
     */
    override fun apply(lhs: Number, rhs: Number): Number =
            lhs.toDouble() + rhs.toDouble()

    /**
     * Subtracts rhs from lhs, which undoes apply: applyInverted(5.0, 3) gives 2.0.
     */
    override fun applyInverted(lhs: Number, rhs: Number): Number =
            lhs.toDouble() - rhs.toDouble()
}

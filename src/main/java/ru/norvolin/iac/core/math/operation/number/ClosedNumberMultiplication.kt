/*
 * Implements multiplication over Number by converting both operands to Double. The neutral element
 * is 1 on each side, and division is the inverse.
 */
package ru.norvolin.iac.core.math.operation.number

import ru.norvolin.iac.core.math.operation.AssociativeOperation
import ru.norvolin.iac.core.math.operation.CentricBinaryOperation
import ru.norvolin.iac.core.math.operation.ClosedBinaryOperation
import ru.norvolin.iac.core.math.operation.CommutativeOperation
import ru.norvolin.iac.core.math.operation.InvertibleBinaryOperation

/**
 * Числовое умножение на замкнутой системе [Number]
 */
class ClosedNumberMultiplication : ClosedBinaryOperation<Number>,
        CommutativeOperation,
        AssociativeOperation,
        CentricBinaryOperation<Number, Number, Number>,
        InvertibleBinaryOperation<Number, Number, Number> {
    override val neutralLeft: Number = 1

    override val neutralRight: Number = 1

    /**
     * The result is always a Double: apply(2, 3) gives 6.0.
     */
    override fun apply(lhs: Number, rhs: Number): Number =
            lhs.toDouble() * rhs.toDouble()

    /**
     * Divides lhs by rhs in Double arithmetic, so a zero divisor gives Infinity or NaN rather than
     * an exception: 6 / 3 gives 2.0, and 1 / 0 gives Infinity.
     */
    override fun applyInverted(lhs: Number, rhs: Number): Number =
            lhs.toDouble() / rhs.toDouble()
}

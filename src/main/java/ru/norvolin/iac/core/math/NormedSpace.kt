package ru.norvolin.iac.core.math

import ru.norvolin.iac.core.math.operation.BinaryOperation
import ru.norvolin.iac.core.math.operation.CommutativeOperation

/**
 * Нормированное пространство — векторное пространство над полем действительных или комплексных чисел,
 * на котором задана норма, то есть каждому вектору этого пространства сопоставлено неотрицательное
 * действительное число, называемое его нормой, таким образом, что для любых векторов 𝑥 и 𝑦 и
 * произвольного числа 𝑎 выполняются следующие аксиомы:
 *
 * 1. ‖𝑥‖ = 0 тогда и только тогда, когда 𝑥 = 0;
 *
 * 2. ‖𝑎𝑥‖ = |𝑎|‖𝑥‖;
 *
 * 3. ‖𝑥 + 𝑦‖ ≤ ‖𝑥‖ + ‖𝑦‖.
 *
 */
interface NormedSpace<Element, Scalar> : LinearSpace<Element, Scalar> {

    /**
     * Combines two Elements into a Scalar; marked commutative, so swapping the arguments must give
     * the same value.
     */
    interface ScalarMultiplication<Element, Scalar>
            : BinaryOperation<Element, Element, Scalar>, CommutativeOperation

    val scalarMultiplication: ScalarMultiplication<Element, Scalar>

}

package ru.norvolin.iac.core.math

import ru.norvolin.iac.core.math.operation.AssociativeOperation
import ru.norvolin.iac.core.math.operation.BinaryOperation
import ru.norvolin.iac.core.math.operation.CentricBinaryOperation
import ru.norvolin.iac.core.math.operation.ClosedBinaryOperation
import ru.norvolin.iac.core.math.operation.CommutativeOperation
import ru.norvolin.iac.core.math.operation.InvertibleBinaryOperation

/**
 * Кольцо — множество с двумя ассоциативными бинарными операциями:
 * первая, сложение, образует коммутативную группу, а вторая, умножение,
 * образует полугруппу, то есть произведение на множестве замкнуто.
 *
 */
interface Ring<Element, Scalar, Addition, Multiplication>
        where Addition : ClosedBinaryOperation<Element>,
              Addition : CommutativeOperation,
              Addition : AssociativeOperation,
              Addition : CentricBinaryOperation<Element, Element, Element>,
              Addition : InvertibleBinaryOperation<Element, Element, Element>,
              Multiplication : BinaryOperation<Scalar, Element, Element>,
              Multiplication : AssociativeOperation {

    /**
     * Same bounds as LinearSpace.Addition: a commutative group on Element.
     */
    val addition: Addition

    /**
     * Takes a Scalar and an Element rather than two Elements; only associativity is required of
     * it.
     */
    val multiplication: Multiplication

}

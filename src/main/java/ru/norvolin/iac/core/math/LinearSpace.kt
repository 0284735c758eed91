package ru.norvolin.iac.core.math

import ru.norvolin.iac.core.math.operation.AssociativeOperation
import ru.norvolin.iac.core.math.operation.BinaryOperation
import ru.norvolin.iac.core.math.operation.CentricBinaryOperation
import ru.norvolin.iac.core.math.operation.ClosedBinaryOperation
import ru.norvolin.iac.core.math.operation.CommutativeOperation
import ru.norvolin.iac.core.math.operation.InvertibleBinaryOperation

/**
 * Линейное пространство — множество элементов, для которых определены операции сложения и
 * умножения на скалярную величину (действительную или комплексную), результаты действия
 * которых также принадлежат этому множеству, удовлетворяющие привычным свойствам сложения
 * и умножения: коммутативность, ассоциативность, наличие нейтрального элемента, дважды
 * дистрибутивный закон, наличие обратного элемента.
 *
 */
interface LinearSpace<Element, Scalar> {

    /**
     * A commutative group operation on Element, matching the addition axioms above.
     */
    interface Addition<Element> : ClosedBinaryOperation<Element>, CommutativeOperation,
            AssociativeOperation, CentricBinaryOperation<Element, Element, Element>,
            InvertibleBinaryOperation<Element, Element, Element>

    /**
     * Takes a Scalar and an Element and yields an Element, so it is not closed over one type; only
     * associativity is required.
     */
    interface Multiplication<Element, Scalar>
            : BinaryOperation<Scalar, Element, Element>, AssociativeOperation

    val addition: Addition<Element>

    val multiplication: Multiplication<Element, Scalar>

}

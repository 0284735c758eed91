package ru.norvolin.iac.core.math

import ru.norvolin.iac.core.math.operation.AssociativeOperation
import ru.norvolin.iac.core.math.operation.CentricBinaryOperation
import ru.norvolin.iac.core.math.operation.ClosedBinaryOperation
import ru.norvolin.iac.core.math.operation.InvertibleBinaryOperation

/**
 * Группа — непустое множество с заданной ассоциативной бинарной операцией,
 * относительно которой любой элемент множества обратим, а само множество замкнуто.
 * Примечание: из данного определения следует, что всякая группа содержит единицу.
 *
 */
interface Group<Element, Operation>
        where Operation : ClosedBinaryOperation<Element>,
              Operation : AssociativeOperation,
              Operation : InvertibleBinaryOperation<Element, Element, Element>,
              Operation : CentricBinaryOperation<Element, Element, Element> {

    /**
     * The four bounds on Operation stand for the axioms in the doc above; a type qualifies only by
     * implementing all of them.
     */
    val operation: Operation

}

/*
 * Self-typed linear space element: the +, -, unary and * operators forward to self, add, subtract,
 * negate and multiply, where multiply scales by a Scalar. Implementers supply only the named
 * functions.
 */
package ru.norvolin.iac.core.math.element

interface LinearSpaceElement<Element : LinearSpaceElement<Element, Scalar>, Scalar> {

    fun self(): Element

    operator fun plus(addend: Element): Element = add(addend)

    operator fun unaryPlus() = self()

    operator fun minus(subtrahend: Element): Element = subtract(subtrahend)

    operator fun unaryMinus() = negate()

    operator fun times(multiplier: Scalar): Element = multiply(multiplier)

    fun neutral(): Element

    fun add(addend: Element): Element

    fun multiply(multiplier: Scalar): Element

    fun negate(): Element

    fun subtract(subtrahend: Element): Element

}

/*
 * Ring element with the same operator set as LinearSpaceElement: +, -, unary plus and minus, and *
 * by Scalar forward to the named functions. Its Element is bound by GroupElement.
 */
package ru.norvolin.iac.core.math.element

interface RingElement<Element : GroupElement<Element>, Scalar> {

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

/*
 * Self-typed group element: implementers supply self, neutral, add, negate and subtract, and the
 * +, -, unary plus and unary minus operators delegate to them.
 */
package ru.norvolin.iac.core.math.element

interface GroupElement<Element : GroupElement<Element>> {

    fun self(): Element

    operator fun plus(addend: Element): Element = add(addend)

    operator fun unaryPlus() = self()

    operator fun minus(subtrahend: Element): Element = subtract(subtrahend)

    operator fun unaryMinus() = negate()

    fun neutral(): Element

    fun add(addend: Element): Element

    fun negate(): Element

    fun subtract(subtrahend: Element): Element

}

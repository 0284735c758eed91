package ru.norvolin.iac.core.math.operation

/**
 * Замкнутая бинарная операция (тип единиц измерения результирующего элемента не
 * меняется)
 */
interface ClosedBinaryOperation<Element> : BinaryOperation<Element, Element, Element>

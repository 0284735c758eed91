package ru.norvolin.iac.core.math.operation

/**
 * Ассоциативная бинарная операция
 * (a . b) . c = a . (b . c)
 */
interface AssociativeOperation

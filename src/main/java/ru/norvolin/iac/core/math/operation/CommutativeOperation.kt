package ru.norvolin.iac.core.math.operation

/**
 * Коммутативная бинарная операция
 * a . b = b . a
 */
interface CommutativeOperation

/*
 * Infix divisibility checks for Int built on the remainder operator.
 */
package ru.norvolin.iac.core

/**
 * The receiver is the divisor, so 3 divides 9 is true. A zero divisor throws ArithmeticException.
 */
inline infix fun Int.divides(numerator: Int): Boolean = (numerator % this) == 0

inline infix fun Int.notDivides(numerator: Int): Boolean = !(this divides numerator)

inline infix fun Int.divisibleBy(denominator: Int): Boolean = denominator divides this

inline infix fun Int.notDivisibleBy(denominator: Int): Boolean = !(this divisibleBy denominator)

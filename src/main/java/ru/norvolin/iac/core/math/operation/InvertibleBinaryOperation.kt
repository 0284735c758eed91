package ru.norvolin.iac.core.math.operation

/**
 * Бинарная операция, имеющая обратную
 *
 * если a . b = r, то
 * - b . r.inverted(lhs) = a[lhs]
 * - a . r.invertedRight(rhs) = b[rhs]
 */
interface InvertibleBinaryOperation<Lhs, Rhs, Result>: BinaryOperation<Lhs, Rhs, Result> {
    /**
     * Применение обратной операции к аргументам по левой стороне
     */
    fun applyInverted(lhs: Lhs, rhs: Rhs): Result
}

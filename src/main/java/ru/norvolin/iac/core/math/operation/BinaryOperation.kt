package ru.norvolin.iac.core.math.operation

/**
 * Бинарная операция с аргументами разных типов
 */
interface BinaryOperation<Lhs, Rhs, Result> {
    /**
     * Применение операции к аргументам
     */
    fun apply(lhs: Lhs, rhs: Rhs): Result
}

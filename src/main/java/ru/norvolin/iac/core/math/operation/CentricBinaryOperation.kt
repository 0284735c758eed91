package ru.norvolin.iac.core.math.operation

/**
 * Бинарная операция, имеющая элемент-центр, относительно которого считается
 * обратная операция
 *
 * - нейтральный элемент с одной стороны является обратным самому себе,
 * - a[lhs] . e[rhs] = r[lhs.unit]
 * - e[lhs].inverted = e[lhs]
 * - e[rhs].inverted = e[rhs]
 * - n . e = n
 * - 0 + 15 = 15
 *
 * **не центр -> нейтральный элемент не является обратным самому себе**
 * **центр -> нейтральный элемент является обратным самому себе**
 */
interface CentricBinaryOperation<Lhs, Rhs, Result> : BinaryOperation<Lhs, Rhs, Result> {
    /**
     * Нейтральный элемент для операции (левый)
     */
    val neutralLeft: Lhs

    /**
     * Нейтральный элемент для операции (правый)
     */
    val neutralRight: Rhs
}

package ru.norvolin.iac.core.tuple

import javax.annotation.CheckReturnValue

/**
 * A generic interface that holds a 2-element data "tuple".
 */
public interface Double<out T0, out T1> {
    /** The first element of the pair. */
    public val item0: T0

    /** The second element of the pair. */
    public val item1: T1

    /** Returns first element of this pair. */
    public operator fun component1(): T0

    /** Returns second element of this pair. */
    public operator fun component2(): T1

    // Операции удаления

    /** Удаление первого элемента */
    @CheckReturnValue
    public fun remove0(): Single<T1>

    /** Удаление второго элемента */
    @CheckReturnValue
    public fun remove1(): Single<T0>

    // Операции установки

    /** Установка первого элемента */
    @CheckReturnValue
    public fun <Arg> set0(item0: Arg): Double<Arg, T1>

    /** Установка второго элемента */
    @CheckReturnValue
    public fun <Arg> set1(item1: Arg): Double<T0, Arg>

    // Операции добавления

    /** Добавление к первому элементу */
    @CheckReturnValue
    public fun <Arg> add0(item: Arg): Triple<Arg, T0, T1>

    /** Добавление к вторму элементу */
    @CheckReturnValue
    public fun <Arg> add1(item: Arg): Triple<T0, Arg, T1>

    /** Добавление в конец */
    @CheckReturnValue
    public fun <Arg> add2(item: Arg): Triple<T0, T1, Arg>

    /** Добавление в конец */
    @CheckReturnValue
    public fun <Arg> append(item: Arg): Triple<T0, T1, Arg> = add2(item)

    // Операции соединения

    /** Соединение с другим контейнером с размером 0, ничего не сделает */
    @CheckReturnValue
    public fun join0(other: None): Double<T0, T1>

    /** Соединение с другим контейнером с размером 1 */
    @CheckReturnValue
    public fun <Arg0> join0(other: Single<Arg0>): Triple<Arg0, T0, T1>

    /** Соединение с другим контейнером с размером 2 */
    @CheckReturnValue
    public fun <Arg0, Arg1> join0(other: Double<Arg0, Arg1>): Quad<Arg0, Arg1, T0, T1>

    /** Соединение с другим контейнером с размером 3 */
    @CheckReturnValue
    public fun <Arg0, Arg1, Arg2> join0(other: Triple<Arg0, Arg1, Arg2>): Quint<Arg0, Arg1, Arg2, T0, T1>

    /** Соединение с другим контейнером с размером 0, ничего не сделает */
    @CheckReturnValue
    public fun join1(other: None): Double<T0, T1>

    /** Соединение с другим контейнером с размером 1 */
    @CheckReturnValue
    public fun <Arg0> join1(other: Single<Arg0>): Triple<T0, Arg0, T1>

    /** Соединение с другим контейнером с размером 2 */
    @CheckReturnValue
    public fun <Arg0, Arg1> join1(other: Double<Arg0, Arg1>): Quad<T0, Arg0, Arg1, T1>

    /** Соединение с другим контейнером с размером 3 */
    @CheckReturnValue
    public fun <Arg0, Arg1, Arg2> join1(other: Triple<Arg0, Arg1, Arg2>): Quint<T0, Arg0, Arg1, Arg2, T1>

    /** Соединение с другим контейнером с размером 0, ничего не сделает */
    @CheckReturnValue
    public fun join2(other: None): Double<T0, T1>

    /** Соединение с другим контейнером с размером 1 */
    @CheckReturnValue
    public fun <Arg0> join2(other: Single<Arg0>): Triple<T0, T1, Arg0>

    /** Соединение с другим контейнером с размером 2 */
    @CheckReturnValue
    public fun <Arg0, Arg1> join2(other: Double<Arg0, Arg1>): Quad<T0, T1, Arg0, Arg1>

    /** Соединение с другим контейнером с размером 3 */
    @CheckReturnValue
    public fun <Arg0, Arg1, Arg2> join2(other: Triple<Arg0, Arg1, Arg2>): Quint<T0, T1, Arg0, Arg1, Arg2>
}

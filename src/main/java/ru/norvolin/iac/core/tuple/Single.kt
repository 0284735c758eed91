package ru.norvolin.iac.core.tuple

import javax.annotation.CheckReturnValue

/**
 * A generic interface that holds a 1-element data "tuple".
 */
public interface Single<out T0> {
    /** The first element. */
    public val item0: T0

    /** Returns first element. */
    public operator fun component1(): T0

    // Операции удаления

    /** Удаление первого элемента */
    @CheckReturnValue
    public fun remove0(): None

    // Операции установки

    /** Установка первого элемента */
    @CheckReturnValue
    public fun <Arg0> set0(item0: Arg0): Single<Arg0>

    // Операции добавления

    /** Добавление к первому элементу */
    @CheckReturnValue
    public fun <Arg> add0(item: Arg): Double<Arg, T0>

    /** Добавление к вторму элементу */
    @CheckReturnValue
    public fun <Arg> add1(item: Arg): Double<T0, Arg>

    /** Добавление в конец */
    @CheckReturnValue
    public fun <Arg> append(item: Arg): Double<T0, Arg> = add1(item)

    // Операции соединения

    /** Соединение с другим контейнером с размером 0, ничего не сделает */
    @CheckReturnValue
    public fun join0(other: None): Single<T0>

    /** Соединение с другим контейнером с размером 1 */
    @CheckReturnValue
    public fun <Arg0> join0(other: Single<Arg0>): Double<Arg0, T0>

    /** Соединение с другим контейнером с размером 2 */
    @CheckReturnValue
    public fun <Arg0, Arg1> join0(other: Double<Arg0, Arg1>): Triple<Arg0, Arg1, T0>

    /** Соединение с другим контейнером с размером 3 */
    @CheckReturnValue
    public fun <Arg0, Arg1, Arg2> join0(other: Triple<Arg0, Arg1, Arg2>): Quad<Arg0, Arg1, Arg2, T0>

    /** Соединение с другим контейнером с размером 4 */
    @CheckReturnValue
    public fun <Arg0, Arg1, Arg2, Arg3> join0(other: Quad<Arg0, Arg1, Arg2, Arg3>): Quint<Arg0, Arg1, Arg2, Arg3, T0>

    /** Соединение с другим контейнером с размером 0, ничего не сделает */
    @CheckReturnValue
    public fun join1(other: None): Single<T0>

    /** Соединение с другим контейнером с размером 1 */
    @CheckReturnValue
    public fun <Arg0> join1(other: Single<Arg0>): Double<T0, Arg0>

    /** Соединение с другим контейнером с размером 2 */
    @CheckReturnValue
    public fun <Arg0, Arg1> join1(other: Double<Arg0, Arg1>): Triple<T0, Arg0, Arg1>

    /** Соединение с другим контейнером с размером 3 */
    @CheckReturnValue
    public fun <Arg0, Arg1, Arg2> join1(other: Triple<Arg0, Arg1, Arg2>): Quad<T0, Arg0, Arg1, Arg2>

    /** Соединение с другим контейнером с размером 4 */
    @CheckReturnValue
    public fun <Arg0, Arg1, Arg2, Arg3> join1(other: Quad<Arg0, Arg1, Arg2, Arg3>): Quint<T0, Arg0, Arg1, Arg2, Arg3>

}

package ru.norvolin.iac.core.tuple

import javax.annotation.CheckReturnValue

/**
 * A four-element tuple. The digit in removeN, setN, addN and joinN is the position affected. addN
 * inserts before item N, so add0 prepends and add4 appends. remove2 on (a, b, c, d) gives (a, b,
 * d). setN may change the element type: set1("x") on Quad<Int, Int, Int, Int> gives Quad<Int,
 * String, Int, Int>. joinN places the other tuple's items starting at position N, so join4 puts
 * them after item3. Only None or Single can be joined, because the result may hold at most five
 * items. Joining None returns the same four items.
 */
public interface Quad<out T0, out T1, out T2, out T3> {
    /** The first element. */
    public val item0: T0

    /** The second element. */
    public val item1: T1

    /** The third element. */
    public val item2: T2

    /** The fourth element. */
    public val item3: T3

    /**
     * Returns the 1st component of this tuple.
     */
    public operator fun component1(): T0

    /**
     * Returns the 2nd component of this tuple.
     */
    public operator fun component2(): T1

    /**
     * Returns the 3rd component of this tuple.
     */
    public operator fun component3(): T2

    /**
     * Returns the 4th component of this tuple.
     */
    public operator fun component4(): T3

    // Операции удаления

    /** Удаление первого элемента */
    @CheckReturnValue
    public fun remove0(): Triple<T1, T2, T3>

    /** Удаление второго элемента */
    @CheckReturnValue
    public fun remove1(): Triple<T0, T2, T3>

    /** Удаление третьего элемента */
    @CheckReturnValue
    public fun remove2(): Triple<T0, T1, T3>

    /** Удаление четвертого элемента */
    @CheckReturnValue
    public fun remove3(): Triple<T0, T1, T2>

    // Операции установки

    /** Установка первого элемента */
    @CheckReturnValue
    public fun <Arg0> set0(item0: Arg0): Quad<Arg0, T1, T2, T3>

    /** Установка второго элемента */
    @CheckReturnValue
    public fun <Arg1> set1(item1: Arg1): Quad<T0, Arg1, T2, T3>

    /** Установка третьего элемента */
    @CheckReturnValue
    public fun <Arg2> set2(item2: Arg2): Quad<T0, T1, Arg2, T3>

    /** Установка четвертого элемента */
    @CheckReturnValue
    public fun <Arg3> set3(item3: Arg3): Quad<T0, T1, T2, Arg3>

    // Операции добавления


    /** Добавление к первому элементу */
    @CheckReturnValue
    public fun <Arg> add0(item: Arg): Quint<Arg, T0, T1, T2, T3>

    /** Добавление к вторму элементу */
    @CheckReturnValue
    public fun <Arg> add1(item: Arg): Quint<T0, Arg, T1, T2, T3>

    /** Добавление к третьему элементу */
    @CheckReturnValue
    public fun <Arg> add2(item: Arg): Quint<T0, T1, Arg, T2, T3>

    /** Добавление к четвертому элементу */
    @CheckReturnValue
    public fun <Arg> add3(item: Arg): Quint<T0, T1, T2, Arg, T3>

    /** Добавление в конец */
    @CheckReturnValue
    public fun <Arg> add4(item: Arg): Quint<T0, T1, T2, T3, Arg>

    /** Добавление в конец */
    @CheckReturnValue
    public fun <Arg> append(item: Arg): Quint<T0, T1, T2, T3, Arg> = add4(item)

    // Операции соединения


    /** Соединение с другим контейнером с размером 0, ничего не сделает */
    @CheckReturnValue
    public fun join0(other: None): Quad<T0, T1, T2, T3>

    /** Соединение с другим контейнером с размером 1 */
    @CheckReturnValue
    public fun <Arg0> join0(other: Single<Arg0>): Quint<Arg0, T0, T1, T2, T3>

    /** Соединение с другим контейнером с размером 0, ничего не сделает */
    @CheckReturnValue
    public fun join1(other: None): Quad<T0, T1, T2, T3>

    /** Соединение с другим контейнером с размером 1 */
    @CheckReturnValue
    public fun <Arg0> join1(other: Single<Arg0>): Quint<T0, Arg0, T1, T2, T3>

    /** Соединение с другим контейнером с размером 0, ничего не сделает */
    @CheckReturnValue
    public fun join2(other: None): Quad<T0, T1, T2, T3>

    /** Соединение с другим контейнером с размером 1 */
    @CheckReturnValue
    public fun <Arg0> join2(other: Single<Arg0>): Quint<T0, T1, Arg0, T2, T3>

    /** Соединение с другим контейнером с размером 0, ничего не сделает */
    @CheckReturnValue
    public fun join3(other: None): Quad<T0, T1, T2, T3>

    /** Соединение с другим контейнером с размером 1 */
    @CheckReturnValue
    public fun <Arg0> join3(other: Single<Arg0>): Quint<T0, T1, T2, Arg0, T3>

    /** Соединение с другим контейнером с размером 0, ничего не сделает */
    @CheckReturnValue
    public fun join4(other: None): Quad<T0, T1, T2, T3>

    /** Соединение с другим контейнером с размером 1 */
    @CheckReturnValue
    public fun <Arg0> join4(other: Single<Arg0>): Quint<T0, T1, T2, T3, Arg0>
}

package ru.norvolin.iac.core.tuple

import javax.annotation.CheckReturnValue

/**
 * A generic interface that holds a 5-element data "tuple".
 */
public interface Quint<out T0, out T1, out T2, out T3, out T4> {

    /** The first element. */
    public val item0: T0

    /** The second element. */
    public val item1: T1

    /** The third element. */
    public val item2: T2

    /** The fourth element. */
    public val item3: T3

    /** The fifth element. */
    public val item4: T4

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

    /**
     * Returns the 5th component of this tuple.
     */
    public operator fun component5(): T4

    // Операции удаления

    /** Удаление первого элемента */
    @CheckReturnValue
    public fun remove0(): Quad<T1, T2, T3, T4>

    /** Удаление второго элемента */
    @CheckReturnValue
    public fun remove1(): Quad<T0, T2, T3, T4>

    /** Удаление третьего элемента */
    @CheckReturnValue
    public fun remove2(): Quad<T0, T1, T3, T4>

    /** Удаление четвертого элемента */
    @CheckReturnValue
    public fun remove3(): Quad<T0, T1, T2, T4>

    /** Удаление пятого элемента */
    @CheckReturnValue
    public fun remove4(): Quad<T0, T1, T2, T3>

    // Операции установки

    /** Установка первого элемента */
    @CheckReturnValue
    public fun <Arg0> set0(item0: Arg0): Quint<Arg0, T1, T2, T3, T4>

    /** Установка второго элемента */
    @CheckReturnValue

    public fun <Arg1> set1(item1: Arg1): Quint<T0, Arg1, T2, T3, T4>

    /** Установка третьего элемента */
    @CheckReturnValue

    public fun <Arg2> set2(item2: Arg2): Quint<T0, T1, Arg2, T3, T4>

    /** Установка четвертого элемента */
    @CheckReturnValue

    public fun <Arg3> set3(item3: Arg3): Quint<T0, T1, T2, Arg3, T4>

    /** Установка пятго элемента */
    @CheckReturnValue
    public fun <Arg4> set4(item4: Arg4): Quint<T0, T1, T2, T3, Arg4>

    // Операции соединения


    /** Соединение с другим контейнером с размером 0, ничего не сделает */
    @CheckReturnValue
    public fun join0(other: None): Quint<T0, T1, T2, T3, T4>

    /**
     * Joining None at any position from 0 to 5 leaves all five items unchanged. No join takes a
     * non-empty tuple and there are no add methods, because the result would exceed five elements.
     */
    @CheckReturnValue
    public fun join1(other: None): Quint<T0, T1, T2, T3, T4>

    @CheckReturnValue
    public fun join2(other: None): Quint<T0, T1, T2, T3, T4>

    @CheckReturnValue
    public fun join3(other: None): Quint<T0, T1, T2, T3, T4>

    @CheckReturnValue
    public fun join4(other: None): Quint<T0, T1, T2, T3, T4>

    /**
     * Position 5 means after item4, the end of this tuple.
     */
    @CheckReturnValue
    public fun join5(other: None): Quint<T0, T1, T2, T3, T4>
}

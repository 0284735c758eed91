/*
 * Builds tuples of zero to five items through arity-overloaded of calls, converts Kotlin and
 * Android pairs and triples into tuples, and raises the shared out-of-range error used by indexed
 * access.
 */
package ru.norvolin.iac.core.tuple

import javax.annotation.CheckReturnValue

object Tuples {

    /**
     * CheckReturnValue marks the result as meant to be used, since a tuple is only useful through
     * the value returned.
     */
    @CheckReturnValue
    fun <T0, T1> from(source: Pair<T0, T1>) = Tuples.of(source.first, source.second)

    @CheckReturnValue
    fun <T0, T1, T2> from(source: kotlin.Triple<T0, T1, T2>) = Tuples.of(source.first, source.second, source.third)

    @CheckReturnValue
    fun <T0, T1> from(source: android.util.Pair<T0, T1>) = Tuples.of(source.first, source.second)

    @CheckReturnValue
    fun of() = Tuple0

    @CheckReturnValue
    fun <T0> of(item0: T0) = Tuple1(item0)

    @CheckReturnValue
    fun <T0, T1> of(item0: T0, item1: T1) = Tuple2(item0, item1)

    @CheckReturnValue
    fun <T0, T1, T2> of(
        item0: T0,
        item1: T1,
        item2: T2
    ) = Tuple3(item0, item1, item2)

    @CheckReturnValue
    fun <T0, T1, T2, T3> of(
        item0: T0,
        item1: T1,
        item2: T2,
        item3: T3
    ) = Tuple4(item0, item1, item2, item3)

    @CheckReturnValue
    fun <T0, T1, T2, T3, T4> of(
        item0: T0,
        item1: T1,
        item2: T2,
        item3: T3,
        item4: T4
    ) = Tuple5(item0, item1, item2, item3, item4)

    /**
     * The Nothing return type lets callers use it as the else branch of a when expression.
     */
    internal fun noElement(index: Int, size: Int): Nothing = throw NoSuchElementException("Tuple index out of range: $index. Tuple size: $size.")
}

/*
 * Four-element version of the same immutable tuple, also usable as a Quad, with get, iteration,
 * and reshaping calls that return new tuples instead of changing this one. Replacing a slot keeps
 * the arity at four. Inserting an item or joining a Single gives a Tuple5, and removing an item
 * gives a Tuple3. Joining None at any position returns this instance.
 */
package ru.norvolin.iac.core.tuple

import javax.annotation.CheckReturnValue

/**
 * Кортеж из четырёх элементов
 * <T0 — тип первого элемента
 * <T1 — тип второго элемента
 * <T2 — тип третьего элемента
 * <T3 — тип четвёртого элемента
 */
data class Tuple4<out T0, out T1, out T2, out T3>(
    override val item0: T0,
    override val item1: T1,
    override val item2: T2,
    override val item3: T3
) :
    Tuple,
    Quad<T0, T1, T2, T3> {

    /**
     * Kept out of the primary constructor, so it plays no part in equality, hashing, toString or
     * copy.
     */
    override val size: Int = 4

    /**
     * Marks the result as one that callers must use, because the receiver is not modified.
     */
    @CheckReturnValue
    override fun <Arg> append(o: Arg): Quint<T0, T1, T2, T3, Arg> {
        // Calls Quad's default append; the override names the Quint return type.
        return super<Quad>.append(o)
    }

    /**
     * Indices 0 to 3 return the matching item; anything else is passed with size 4 to
     * Tuples.noElement, which cannot return normally since this branch gives no value.
     */
    override fun get(index: Int): Any? {
        when (index) {
            0 -> return item0
            1 -> return item1
            2 -> return item2
            3 -> return item3
            else -> Tuples.noElement(index, size)
        }
    }

    override fun iterator(): Iterator<Any?> {
        // Built from a new array each time, so iteration yields item0 through item3 in that order.
        return arrayOf<Any?>(item0, item1, item2, item3).iterator()
    }

    override fun <Arg0> set0(item0: Arg0): Tuple4<Arg0, T1, T2, T3> {
        return Tuples.of(item0, item1, item2, item3)
    }

    override fun <Arg1> set1(item1: Arg1): Tuple4<T0, Arg1, T2, T3> {
        return Tuples.of(item0, item1, item2, item3)
    }

    override fun <Arg2> set2(item2: Arg2): Tuple4<T0, T1, Arg2, T3> {
        return Tuples.of(item0, item1, item2, item3)
    }

    /**
     * The argument named item3 hides the property of the same name; the other three items are read
     * from this: (a,b,c,d).set3(z) is (a,b,c,z).
     */
    override fun <Arg3> set3(item3: Arg3): Tuple4<T0, T1, T2, Arg3> {
        return Tuples.of(item0, item1, item2, item3)
    }

    /**
     * add0 puts the new item first and add4 puts it last; in between, addN places it before the
     * item now at N: (a,b,c,d).add2(x) is (a,b,x,c,d).
     */
    override fun <Arg> add0(item: Arg): Tuple5<Arg, T0, T1, T2, T3> {
        return Tuples.of(item, item0, item1, item2, item3)
    }

    override fun <Arg> add1(item: Arg): Tuple5<T0, Arg, T1, T2, T3> {
        return Tuples.of(item0, item, item1, item2, item3)
    }

    override fun <Arg> add2(item: Arg): Tuple5<T0, T1, Arg, T2, T3> {
        return Tuples.of(item0, item1, item, item2, item3)
    }

    override fun <Arg> add3(item: Arg): Tuple5<T0, T1, T2, Arg, T3> {
        return Tuples.of(item0, item1, item2, item, item3)
    }

    override fun <Arg> add4(item: Arg): Tuple5<T0, T1, T2, T3, Arg> {
        return Tuples.of(item0, item1, item2, item3, item)
    }

    override fun remove0(): Tuple3<T1, T2, T3> {
        return Tuples.of(item1, item2, item3)
    }

    override fun remove1(): Tuple3<T0, T2, T3> {
        return Tuples.of(item0, item2, item3)
    }

    override fun remove2(): Tuple3<T0, T1, T3> {
        return Tuples.of(item0, item1, item3)
    }

    /**
     * Drops the last slot, leaving (a,b,c) from (a,b,c,d).
     */
    override fun remove3(): Tuple3<T0, T1, T2> {
        return Tuples.of(item0, item1, item2)
    }

    /**
     * Works like add0 with the Single's only item.
     */
    override fun <Arg0> join0(other: Single<Arg0>): Tuple5<Arg0, T0, T1, T2, T3> {
        return Tuples.of(other.item0, item0, item1, item2, item3)
    }

    override fun <Arg0> join1(other: Single<Arg0>): Tuple5<T0, Arg0, T1, T2, T3> {
        return Tuples.of(item0, other.item0, item1, item2, item3)
    }

    override fun <Arg0> join2(other: Single<Arg0>): Tuple5<T0, T1, Arg0, T2, T3> {
        return Tuples.of(item0, item1, other.item0, item2, item3)
    }

    override fun <Arg0> join3(other: Single<Arg0>): Tuple5<T0, T1, T2, Arg0, T3> {
        return Tuples.of(item0, item1, item2, other.item0, item3)
    }

    override fun <Arg0> join4(other: Single<Arg0>): Tuple5<T0, T1, T2, T3, Arg0> {
        return Tuples.of(item0, item1, item2, item3, other.item0)
    }

    /**
     * Joining None at any of the five positions yields the same object, with no new tuple.
     */
    override fun join0(other: None): Tuple4<T0, T1, T2, T3> {
        return this
    }

    override fun join1(other: None): Tuple4<T0, T1, T2, T3> {
        return this
    }

    override fun join2(other: None): Tuple4<T0, T1, T2, T3> {
        return this
    }

    override fun join3(other: None): Tuple4<T0, T1, T2, T3> {
        return this
    }

    override fun join4(other: None): Tuple4<T0, T1, T2, T3> {
        return this
    }
}

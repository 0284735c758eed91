/*
 * Holds three values of independent types as an immutable data class that also acts as a Triple,
 * with positional access through get and iteration in index order. Each set, add, remove or join
 * call leaves this instance unchanged and returns a tuple built by Tuples.of with the slot
 * changed. Inserting moves the result to Tuple4, removing to Tuple2, and joining a Double to
 * Tuple5. Joining None returns this same object.
 */
package ru.norvolin.iac.core.tuple

import javax.annotation.CheckReturnValue

/**
 * Кортеж из трёх элементов
 * <T0 — тип первого элемента
 * <T1 — тип второго элемента
 * <T2 — тип третьего элемента
 */
data class Tuple3<out T0, out T1, out T2>(
    override val item0: T0,
    override val item1: T1,
    override val item2: T2
) : Tuple, Triple<T0, T1, T2> {

    /**
     * Declared in the body rather than the constructor, so the data-class equals, hashCode,
     * toString and copy ignore it and use only the three items.
     */
    override val size: Int = 3

    @CheckReturnValue
    override fun <Arg> append(o: Arg): Quad<T0, T1, T2, Arg> {
        // Delegates to Triple's default append; the override states the Quad result type.
        return super<Triple>.append(o)
    }

    /**
     * Indices 0 to 2 map to their items; any other index, negatives included, goes to
     * Tuples.noElement with size 3, which must not return because this branch yields no value.
     */
    override fun get(index: Int): Any? {
        when (index) {
            0 -> return item0
            1 -> return item1
            2 -> return item2
            else -> Tuples.noElement(index, size)
        }
    }

    override fun iterator(): Iterator<Any?> {
        // A new array on each call gives items in the order 0, 1, 2.
        return arrayOf<Any?>(item0, item1, item2).iterator()
    }

    /**
     * The parameter shadows the property, so item0 here is the new value and the other two come
     * from this: (1,"a",true).set0('x') gives ('x',"a",true).
     */
    override fun <Arg0> set0(item0: Arg0): Tuple3<Arg0, T1, T2> {
        return Tuples.of(item0, item1, item2)
    }

    override fun <Arg1> set1(item1: Arg1): Tuple3<T0, Arg1, T2> {
        return Tuples.of(item0, item1, item2)
    }

    override fun <Arg2> set2(item2: Arg2): Tuple3<T0, T1, Arg2> {
        return Tuples.of(item0, item1, item2)
    }

    /**
     * addN inserts at position N and shifts later items right: (a,b,c).add1(x) is (a,x,b,c).
     */
    override fun <Arg> add0(item: Arg): Tuple4<Arg, T0, T1, T2> {
        return Tuples.of(item, item0, item1, item2)
    }

    override fun <Arg> add1(item: Arg): Tuple4<T0, Arg, T1, T2> {
        return Tuples.of(item0, item, item1, item2)
    }

    override fun <Arg> add2(item: Arg): Tuple4<T0, T1, Arg, T2> {
        return Tuples.of(item0, item1, item, item2)
    }

    override fun <Arg> add3(item: Arg): Tuple4<T0, T1, T2, Arg> {
        return Tuples.of(item0, item1, item2, item)
    }

    /**
     * removeN drops position N and keeps the rest in order: (a,b,c).remove1() is (a,c).
     */
    override fun remove0(): Tuple2<T1, T2> {
        return Tuples.of(item1, item2)
    }

    override fun remove1(): Tuple2<T0, T2> {
        return Tuples.of(item0, item2)
    }

    override fun remove2(): Tuple2<T0, T1> {
        return Tuples.of(item0, item1)
    }

    override fun <Arg0> join0(other: Single<Arg0>): Tuple4<Arg0, T0, T1, T2> {
        return Tuples.of(other.item0, item0, item1, item2)
    }

    override fun <Arg0> join1(other: Single<Arg0>): Tuple4<T0, Arg0, T1, T2> {
        return Tuples.of(item0, other.item0, item1, item2)
    }

    override fun <Arg0> join2(other: Single<Arg0>): Tuple4<T0, T1, Arg0, T2> {
        return Tuples.of(item0, item1, other.item0, item2)
    }

    override fun <Arg0> join3(other: Single<Arg0>): Tuple4<T0, T1, T2, Arg0> {
        return Tuples.of(item0, item1, item2, other.item0)
    }

    /**
     * The Double's two items are spliced in at N in their own order: (a,b,c).join1((p,q)) is
     * (a,p,q,b,c).
     */
    override fun <Arg0, Arg1> join0(other: Double<Arg0, Arg1>): Tuple5<Arg0, Arg1, T0, T1, T2> {
        return Tuples.of(other.item0, other.item1, item0, item1, item2)
    }

    override fun <Arg0, Arg1> join1(other: Double<Arg0, Arg1>): Tuple5<T0, Arg0, Arg1, T1, T2> {
        return Tuples.of(item0, other.item0, other.item1, item1, item2)
    }

    override fun <Arg0, Arg1> join2(other: Double<Arg0, Arg1>): Tuple5<T0, T1, Arg0, Arg1, T2> {
        return Tuples.of(item0, item1, other.item0, other.item1, item2)
    }

    override fun <Arg0, Arg1> join3(other: Double<Arg0, Arg1>): Tuple5<T0, T1, T2, Arg0, Arg1> {
        return Tuples.of(item0, item1, item2, other.item0, other.item1)
    }

    /**
     * None contributes nothing, so the receiver itself is returned.
     */
    override fun join0(other: None): Tuple3<T0, T1, T2> {
        return this
    }

    override fun join1(other: None): Tuple3<T0, T1, T2> {
        return this
    }

    override fun join2(other: None): Tuple3<T0, T1, T2> {
        return this
    }

    override fun join3(other: None): Tuple3<T0, T1, T2> {
        return this
    }
}

/*
 * Holds two items as a data class and builds every changed shape as a new tuple through Tuples.of.
 * Position N in addN and joinN means the inserted items start at index N. Index 1 lands between
 * item0 and item1, and index 2 appends.
 */
package ru.norvolin.iac.core.tuple

data class Tuple2<out T0, out T1>(override val item0: T0, override val item1: T1): Tuple, Double<T0, T1> {
	override val size: Int = 2

	/**
	 * Any index other than 0 or 1, including a negative one, is passed to Tuples.noElement with
	 * size 2.
	 */
	override fun get (index: Int): Any? = when(index) {
		0 -> item0
		1 -> item1
		else -> Tuples.noElement(index, size)
	}

	override fun iterator (): Iterator<Any?> = arrayOf<Any?>(item0, item1).iterator()

	override fun <Arg0> set0 (item0: Arg0): Tuple2<Arg0, T1> = Tuples.of(item0, item1)
	/**
	 * Here item1 refers to the parameter, so item0 stays and the second slot takes the new value;
	 * set0 works the same way with item0.
	 */
	override fun <Arg1> set1 (item1: Arg1): Tuple2<T0, Arg1> = Tuples.of(item0, item1)
	override fun <Arg> add0 (item: Arg) = Tuples.of(item, item0, item1)
	override fun <Arg> add1 (item: Arg) = Tuples.of(item0, item, item1)
	override fun <Arg> add2 (item: Arg) = Tuples.of(item0, item1, item)
	override fun remove0 (): Tuple1<T1> = Tuples.of(item1)
	override fun remove1 (): Tuple1<T0> = Tuples.of(item0)
	override fun <Arg0> join0 (other: Single<Arg0>) = Tuples.of(other.item0, item0, item1)
	override fun <Arg0> join1 (other: Single<Arg0>) = Tuples.of(item0, other.item0, item1)
	override fun <Arg0> join2 (other: Single<Arg0>) = Tuples.of(item0, item1, other.item0)
	override fun <Arg0, Arg1> join0 (other: Double<Arg0, Arg1>) = Tuples.of(other.item0, other.item1, item0, item1)
	/**
	 * Splits this pair around the other one: (a, b).join1((x, y)) gives (a, x, y, b).
	 */
	override fun <Arg0, Arg1> join1 (other: Double<Arg0, Arg1>) = Tuples.of(item0, other.item0, other.item1, item1)
	override fun <Arg0, Arg1> join2 (other: Double<Arg0, Arg1>) = Tuples.of(item0, item1, other.item0, other.item1)
	override fun <Arg0, Arg1, Arg2> join0 (other: Triple<Arg0, Arg1, Arg2>) = Tuples.of(other.item0, other.item1, other.item2, item0, item1)
	override fun <Arg0, Arg1, Arg2> join1 (other: Triple<Arg0, Arg1, Arg2>) = Tuples.of(item0, other.item0, other.item1, other.item2, item1)
	override fun <Arg0, Arg1, Arg2> join2 (other: Triple<Arg0, Arg1, Arg2>) = Tuples.of(item0, item1, other.item0, other.item1, other.item2)
	override fun join1 (other: None): Double<T0, T1> = this
	override fun join0 (other: None): Tuple2<T0, T1> {
		return this
	}

	override fun join2(other: None): Tuple2<T0, T1> {
		return this
	}
}

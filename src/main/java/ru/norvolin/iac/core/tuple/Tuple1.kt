/*
 * Holds one item as a data class, so equality and hashing follow item0. get and iterator expose
 * that item at index 0 only. Every other operation builds a new tuple through Tuples.of, placing
 * the other items before it (position 0) or after it (position 1), or returns this instance when
 * joining None.
 */
package ru.norvolin.iac.core.tuple

data class Tuple1<out T0>(override val item0: T0): Single<T0>, Tuple {
	override val size: Int = 1

	override fun get (index: Int): Any? = when(index) {
		0 -> item0
		else -> Tuples.noElement(index, size)
	}

	override fun iterator (): Iterator<Any?> = arrayOf<Any?>(item0).iterator()

	/**
	 * The parameter shadows the property, so the new tuple holds the given value, not the old one.
	 */
	override fun <Arg> set0 (item0: Arg) = Tuples.of(item0)
	override fun <Arg> add0 (item: Arg) = Tuples.of(item, item0)
	override fun <Arg> add1 (item: Arg) = Tuples.of(item0, item)
	override fun remove0 (): Tuple0 = Tuples.of()
	override fun <Arg0> join0 (other: Single<Arg0>) = Tuples.of(other.item0, item0)
	override fun <Arg0> join1 (other: Single<Arg0>) = Tuples.of(item0, other.item0)
	override fun <Arg0, Arg1> join0 (other: Double<Arg0, Arg1>) = Tuples.of(other.item0, other.item1, item0)
	override fun <Arg0, Arg1> join1 (other: Double<Arg0, Arg1>) = Tuples.of(item0, other.item0, other.item1)
	override fun <Arg0, Arg1, Arg2> join0 (other: Triple<Arg0, Arg1, Arg2>) = Tuples.of(other.item0, other.item1, other.item2, item0)
	override fun <Arg0, Arg1, Arg2> join1 (other: Triple<Arg0, Arg1, Arg2>) = Tuples.of(item0, other.item0, other.item1, other.item2)
	override fun <Arg0, Arg1, Arg2, Arg3> join0 (other: Quad<Arg0, Arg1, Arg2, Arg3>) = Tuples.of(other.item0, other.item1, other.item2, other.item3, item0)
	override fun <Arg0, Arg1, Arg2, Arg3> join1 (other: Quad<Arg0, Arg1, Arg2, Arg3>) = Tuples.of(item0, other.item0, other.item1, other.item2, other.item3)
	/**
	 * Joining None at either position returns this same instance.
	 */
	override fun join1 (other: None): Single<T0> = this
	override fun join0 (other: None): Tuple1<T0> {
		return this
	}
}

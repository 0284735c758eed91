/*
 * Represents the empty tuple as one shared object with size 0; every get index is passed to
 * Tuples.noElement, and iteration yields nothing. Inserting or joining at position 0 wraps the
 * incoming items with Tuples.of, so join0 of (a, b) gives a new (a, b), and joining None returns
 * this object.
 */
package ru.norvolin.iac.core.tuple

object Tuple0: None, Tuple {
	override val size: Int = 0

	override fun get (index: Int): Any? = Tuples.noElement(index, size)

	override fun iterator (): Iterator<Any?> = emptyArray<Any?>().iterator()


	override fun <Arg> add0 (item0: Arg) = Tuples.of(item0)
	override fun <Arg0> join0 (other: Single<Arg0>) = Tuples.of(other.item0)
	override fun <Arg0, Arg1> join0 (other: Double<Arg0, Arg1>) = Tuples.of(other.item0, other.item1)
	override fun <Arg0, Arg1, Arg2> join0 (other: Triple<Arg0, Arg1, Arg2>) = Tuples.of(other.item0, other.item1, other.item2)
	override fun <Arg0, Arg1, Arg2, Arg3> join0 (other: Quad<Arg0, Arg1, Arg2, Arg3>) = Tuples.of(other.item0, other.item1, other.item2, other.item3)
	override fun <Arg0, Arg1, Arg2, Arg3, Arg4> join0 (other: Quint<Arg0, Arg1, Arg2, Arg3, Arg4>) = Tuples.of(other.item0, other.item1, other.item2, other.item3, other.item4)
	override fun join0 (other: None) = this
}

/*
 * Declares a three-item tuple whose operations return a new tuple of another shape. The annotation
 * flags any call whose result is thrown away. setN replaces the item at position N. addN inserts
 * one item at N, removeN drops position N, and joinN splices another tuple's items in starting at
 * N. Positions count from 0, and later items shift right on insert; for example, add1(x) on (a, b,
 * c) gives (a, x, b, c).
 */
package ru.norvolin.iac.core.tuple

import javax.annotation.CheckReturnValue

interface Triple<out T0, out T1, out T2> {
	val item0: T0
	val item1: T1
	val item2: T2

	operator fun component1(): T0
	operator fun component2(): T1
	operator fun component3(): T2

	@CheckReturnValue
	fun <Arg> append(item: Arg): Quad<T0, T1, T2, Arg> = add3(item)

	@CheckReturnValue
	fun <Arg0> set0 (item0: Arg0): Triple<Arg0, T1, T2>
	@CheckReturnValue
	fun <Arg1> set1 (item1: Arg1): Triple<T0, Arg1, T2>
	@CheckReturnValue
	fun <Arg2> set2 (item2: Arg2): Triple<T0, T1, Arg2>


	@CheckReturnValue
	fun <Arg> add0 (item: Arg): Quad<Arg, T0, T1, T2>
	@CheckReturnValue
	fun <Arg> add1 (item: Arg): Quad<T0, Arg, T1, T2>
	@CheckReturnValue
	fun <Arg> add2 (item: Arg): Quad<T0, T1, Arg, T2>
	@CheckReturnValue
	fun <Arg> add3 (item: Arg): Quad<T0, T1, T2, Arg>


	@CheckReturnValue fun remove0 (): Double<T1, T2>
	@CheckReturnValue fun remove1 (): Double<T0, T2>
	@CheckReturnValue fun remove2 (): Double<T0, T1>


	@CheckReturnValue
	fun <Arg0> join0 (other: Single<Arg0>): Quad<Arg0, T0, T1, T2>
	@CheckReturnValue
	fun <Arg0> join1 (other: Single<Arg0>): Quad<T0, Arg0, T1, T2>
	@CheckReturnValue
	fun <Arg0> join2 (other: Single<Arg0>): Quad<T0, T1, Arg0, T2>
	@CheckReturnValue
	fun <Arg0> join3 (other: Single<Arg0>): Quad<T0, T1, T2, Arg0>


	@CheckReturnValue
	fun <Arg0, Arg1> join0 (other: Double<Arg0, Arg1>): Quint<Arg0, Arg1, T0, T1, T2>
	@CheckReturnValue
	fun <Arg0, Arg1> join1 (other: Double<Arg0, Arg1>): Quint<T0, Arg0, Arg1, T1, T2>
	@CheckReturnValue
	fun <Arg0, Arg1> join2 (other: Double<Arg0, Arg1>): Quint<T0, T1, Arg0, Arg1, T2>
	@CheckReturnValue
	fun <Arg0, Arg1> join3 (other: Double<Arg0, Arg1>): Quint<T0, T1, T2, Arg0, Arg1>

	/**
	 * Joining the empty tuple at any position keeps the same three items and their types.
	 */
	@CheckReturnValue
	infix fun join0(other: None): Triple<T0, T1, T2>
	@CheckReturnValue
	infix fun join1(other: None): Triple<T0, T1, T2>
	@CheckReturnValue
	infix fun join2(other: None): Triple<T0, T1, T2>
	@CheckReturnValue
	fun join3(other: None): Triple<T0, T1, T2>
}

/*
 * Declares the empty tuple: adding an item yields a Single, and joining with a tuple of any arity
 * from zero to five returns a tuple of that arity with the same element types in the same order.
 */
package ru.norvolin.iac.core.tuple

import javax.annotation.CheckReturnValue

public interface None {

    @CheckReturnValue
    public fun <Arg> add0(item0: Arg): Single<Arg>

    /**
     * append delegates to add0, since an empty tuple has only position 0 to insert at.
     */
    @CheckReturnValue
    public fun <Arg> append(item: Arg): Single<Arg> = add0(item)

    @CheckReturnValue
    public fun join0(other: None): None

    @CheckReturnValue
    public fun <Arg0> join0(other: Single<Arg0>): Single<Arg0>

    @CheckReturnValue
    public fun <Arg0, Arg1> join0(other: Double<Arg0, Arg1>): Double<Arg0, Arg1>

    @CheckReturnValue
    public fun <Arg0, Arg1, Arg2> join0(other: Triple<Arg0, Arg1, Arg2>): Triple<Arg0, Arg1, Arg2>

    @CheckReturnValue
    public fun <Arg0, Arg1, Arg2, Arg3> join0(other: Quad<Arg0, Arg1, Arg2, Arg3>): Quad<Arg0, Arg1, Arg2, Arg3>

    @CheckReturnValue
    public fun <Arg0, Arg1, Arg2, Arg3, Arg4> join0(other: Quint<Arg0, Arg1, Arg2, Arg3, Arg4>): Quint<Arg0, Arg1, Arg2, Arg3, Arg4>
}

/*
 * Base for entities that wrap a state value. Subclasses change it only through mutate, which hands
 * the current state to a function and builds a new instance from the result via create. Content
 * comparison is separate from identity equality: it checks a content hash first and then the
 * states.
 */
package ru.norvolin.iac.core.entity

import javax.annotation.CheckReturnValue

import ru.norvolin.iac.core.ContentComparable
import ru.norvolin.iac.core.EqualityComparable
import ru.norvolin.iac.core.lazyGet

abstract class StatefulAbstractEntity<
        Identity : EqualityComparable<Identity>,
        State,
        Self : StatefulAbstractEntity<Identity, State, Self>>
constructor(protected val internalState: State) : AbstractEntity<Identity, Self>(), ContentComparable<Self> {

    /**
     * contentHashCode reads this delegate, so the hash comes from internalContentHashCode and from
     * overrides of it.
     */
    private val contentHashCodeLazy by lazyGet { internalContentHashCode() }

    @CheckReturnValue
    protected fun mutate(action: (internalState: State) -> State): Self {
        val newState = action.invoke(internalState)
        return create(newState)
    }

    @CheckReturnValue
    protected abstract fun create(state: State): Self

    /**
     * Unequal hashes return false without the full comparison. Equal hashes still need
     * internalContentEqualTo to match, because distinct states can share a hash.
     */
    final override fun contentEqualTo(other: Self): Boolean {
        return other != null && contentHashCode() == other.contentHashCode() &&
                internalContentEqualTo(other)
    }

    final override fun contentHashCode(): Int = contentHashCodeLazy

    /**
     * Overrides must agree with internalContentHashCode, since contentEqualTo rejects early on
     * differing hashes.
     */
    protected open fun internalContentEqualTo(other: Self): Boolean {
        return internalState == other.internalState
    }

    protected open fun internalContentHashCode(): Int {
        // A null state hashes to 0.
        return internalState?.hashCode() ?: 0
    }

    fun exposeState(): State = internalState

}

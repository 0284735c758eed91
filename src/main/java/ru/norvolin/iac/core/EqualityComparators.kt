/*
 * Provides shared, stateless comparators: natural calls EqualityComparable.equalTo, entity uses
 * ==, identity uses ===, and of wraps a lambda. Each generic accessor casts one singleton typed as
 * Any?, and this works because generic types are erased at runtime.
 */
package ru.norvolin.iac.core

import javax.annotation.CheckReturnValue

public object EqualityComparators {

	@Suppress("UNCHECKED_CAST")
	@CheckReturnValue
	public fun <T : EqualityComparable<T>> natural(): EqualityComparator<T> =
		_natural as EqualityComparator<T>

	private val _natural: EqualityComparator<Any?> = object : EqualityComparator<Any?> {

		override fun equals(lhs: Any?, rhs: Any?): Boolean {
			// Two nulls count as equal, and a null against a value does not, so only non-null
			// pairs reach equalTo.
			if (lhs == null || rhs == null) {
				return (lhs == null) == (rhs == null)
			}
			// If lhs does not implement EqualityComparable, this cast throws ClassCastException.
			return (lhs as EqualityComparable<Any?>).equalTo(rhs)
		}
	}

	@Suppress("UNCHECKED_CAST")
	@CheckReturnValue
	public fun <T> entity(): EqualityComparator<T> =
		_entity as EqualityComparator<T>

	private val _entity: EqualityComparator<Any?> = object : EqualityComparator<Any?> {

		override fun equals(lhs: Any?, rhs: Any?): Boolean {
			return (lhs == rhs)
		}
	}

	@Suppress("UNCHECKED_CAST")
	@CheckReturnValue
	public fun <T> identity(): EqualityComparator<T> =
		_identity as EqualityComparator<T>

	private val _identity: EqualityComparator<Any?> = object : EqualityComparator<Any?> {

		override fun equals(lhs: Any?, rhs: Any?): Boolean {
			return (lhs === rhs)
		}
	}

	@CheckReturnValue
	public inline fun <T> of(crossinline comparator: T.(other: T) -> Boolean): EqualityComparator<T> {
		return object : EqualityComparator<T> {

			override fun equals(lhs: T, rhs: T): Boolean {
				// Nulls are settled here in the same way as in natural, so the lambda only ever
				// sees non-null values.
				if (lhs == null || rhs == null) {
					return (lhs == null) == (rhs == null)
				}
				return lhs.comparator(rhs)
			}
		}
	}
}

/*
 * A strategy that decides whether two values of one type count as equal.
 */
package ru.norvolin.iac.core

public interface EqualityComparator<T> {

	public fun equals(lhs: T, rhs: T): Boolean
}

/*
 * Converts between equality checks and Comparators. The derived Comparator only returns 0 for
 * equal or 1 for unequal, so it cannot order values.
 */
package ru.norvolin.iac.core

import java.util.Comparator

public fun <T> EqualityComparator<in T>.toComparator(): Comparator<T> {
	return Comparator { o1, o2 ->
		if (!equals(o1, o2)) {
			1
		}
		else {
			0
		}
	}
}

public fun <T> Comparator<T>.toEqualityComparator(): EqualityComparator<T> {
	return object : EqualityComparator<T> {

		override fun equals(lhs: T, rhs: T): Boolean {
			return (this@toEqualityComparator.compare(lhs, rhs) == 0)
		}
	}
}

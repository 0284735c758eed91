/*
 * Declares a typed equalTo check alongside equals and hashCode.
 */
package ru.norvolin.iac.core

public interface EqualityComparable<T> {

	public fun equalTo(other: T): Boolean

	override fun equals(other: Any?): Boolean

	override fun hashCode(): Int
}

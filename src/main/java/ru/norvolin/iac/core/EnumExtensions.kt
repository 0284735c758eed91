/*
 * Looks up enum constants by ordinal through the Java class's constant array. Reified helpers give
 * the constant at an ordinal and the number of constants.
 */
package ru.norvolin.iac.core

import javax.annotation.CheckReturnValue
import kotlin.reflect.KClass

@CheckReturnValue
public fun <E : Enum<E>> KClass<E>.enumValues(): Array<E> {
	return java.enumConstants
}

@CheckReturnValue
public fun <E : Enum<E>> KClass<E>.enumValue(ordinal: Int): E {
	// An ordinal outside 0 until size throws from the array index.
	return this.enumValues()[ordinal]
}

@CheckReturnValue
public inline fun <reified E : Enum<E>> enumValueOf(ordinal: Int): E {
	return E::class.enumValue(ordinal)
}

@CheckReturnValue
public inline fun <reified E : Enum<E>> enumSize(): Int {
	return E::class.enumValues().size
}

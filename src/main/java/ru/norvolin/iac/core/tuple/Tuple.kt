/*
 * Size-aware, index-addressable iteration over tuple items of any type.
 */
package ru.norvolin.iac.core.tuple

interface Tuple: Iterable<Any?> {
	fun get(index: Int): Any?
	val size: Int
}

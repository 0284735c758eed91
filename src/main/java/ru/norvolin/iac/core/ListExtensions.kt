/*
 * Returns the first element that matches, paired with its index, or null if none match.
 */
package ru.norvolin.iac.core

inline fun <T> List<T>.findIndexed(predicate: (T) -> Boolean): Pair<Int, T>? {
    forEachIndexed { index, t ->
        if (predicate(t)) return Pair(first = index, second = t)
    }
    return null
}

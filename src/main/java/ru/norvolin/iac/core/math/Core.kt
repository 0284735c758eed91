/*
 * Generic min and max over Comparable values; when the two are equal, both return rhs.
 */
package ru.norvolin.iac.core.math

fun <T> min(lhs: T, rhs: T) where T: Comparable<T> =
        if (lhs >= rhs) rhs else lhs

fun <T> max(lhs: T, rhs: T) where T: Comparable<T> =
        if (lhs <= rhs) rhs else lhs

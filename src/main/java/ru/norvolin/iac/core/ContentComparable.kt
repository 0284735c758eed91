/*
 * Lets a type compare and hash by content through methods separate from equals and hashCode.
 */
package ru.norvolin.iac.core

interface ContentComparable<in T> {
    fun contentEqualTo(other: T): Boolean
    fun contentHashCode(): Int
}

/*
 * Collapses null and empty strings to null, returning any other string unchanged.
 */
package ru.norvolin.iac.core.string

public fun String?.nullIfEmpty(): String? = if (this.isNullOrEmpty()) null else this

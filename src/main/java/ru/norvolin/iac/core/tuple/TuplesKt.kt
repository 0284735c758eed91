/*
 * Infix shorthand that pairs any receiver with a value: a append b builds a two-item tuple.
 */
package ru.norvolin.iac.core.tuple

infix fun <T0, T1> T0.append(item1: T1) = Tuples.of(this, item1)

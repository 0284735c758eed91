/*
 * Wraps a string so that equality and hashing can ignore case by comparing an upper-cased copy,
 * while asString still returns the original text.
 */
package ru.norvolin.iac.core.value.wrapped

import java.util.Locale

import kotlin.LazyThreadSafetyMode

import ru.norvolin.iac.core.string.Stringable

abstract class WrappedStringValue<Self : WrappedStringValue<Self>>(
  value: String,
  protected val ignoreCase: Boolean,
) : WrappedValue<String, Self>(value), Stringable {

  protected val internalValue: String by lazy(LazyThreadSafetyMode.NONE) {
    // Locale.ROOT keeps upper-casing independent of the device locale, so "abc" and "ABC" compare
    // equal on any device.
    if (ignoreCase) value.toUpperCase(Locale.ROOT)
    else value
  }

  final override fun internalEquals(other: Self): Boolean {

    return internalValue == other.internalValue
  }

  final override fun internalHashCode(): Int {

    return internalValue.hashCode()
  }

  final override fun asString(): String {

    return unwrap()
  }
}

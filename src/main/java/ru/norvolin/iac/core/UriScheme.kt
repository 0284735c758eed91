/*
 * Defines a fixed set of URI scheme values wrapped as strings, built only through the companion
 * constants.
 */
package ru.norvolin.iac.core

import ru.norvolin.iac.core.value.wrapped.WrappedStringValue

class UriScheme private constructor(value: String) : WrappedStringValue<UriScheme>(value, true) {
  companion object {
    val http = UriScheme("http")
    val https = UriScheme("https")
    val mailto = UriScheme("mailto")
    val geo = UriScheme("geo")
  }
}

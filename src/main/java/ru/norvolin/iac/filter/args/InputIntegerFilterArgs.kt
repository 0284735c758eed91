/*
 * Carries a filter key with an optional integer value, which may be null.
 */
package ru.norvolin.iac.filter.args

class InputIntegerFilterArgs (val filterKey: String, val value: Int?)

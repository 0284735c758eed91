/*
 * Carries a filter key with an optional text value, which may be null.
 */
package ru.norvolin.iac.filter.args

class InputFilterArgs (val filterKey: String, val value: String?)

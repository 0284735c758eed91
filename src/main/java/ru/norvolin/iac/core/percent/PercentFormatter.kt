/*
 * Turns a Percent into text through three private variants that differ only in which PercentFormat
 * helper they call and whether they pass the percent's value or its fraction. The private
 * constructor leaves the companion factories as the only way to get an instance, and each factory
 * builds a fresh NumberFormat for the given locale through defaultValueFormatter.
 */
package ru.norvolin.iac.core.percent

import ru.norvolin.iac.core.format.Formatter
import java.text.NumberFormat
import java.util.Locale

abstract class PercentFormatter private constructor(val valueFormat: NumberFormat) : Formatter<Percent> {

    private class Value(valueFormat: NumberFormat) : PercentFormatter(valueFormat) {
        override fun format(target: Percent): String {
            return PercentFormat.formatValue(valueFormat, target.value)
        }
    }

    private class Full(valueFormat: NumberFormat) : PercentFormatter(valueFormat) {
        override fun format(target: Percent): String {
            return PercentFormat.formatFull(valueFormat, target.value)
        }
    }

    /**
     * Unlike the other two variants, this one formats target.fraction, not target.value.
     */
    private class Fraction(valueFormat: NumberFormat) : PercentFormatter(valueFormat) {
        override fun format(target: Percent): String {
            return PercentFormat.formatFraction(valueFormat, target.fraction)
        }
    }

    companion object {
        fun defaultValueFormatter(locale: Locale = Locale.getDefault()): NumberFormat {
            return PercentFormat.defaultValueFormatter(locale)
        }

        fun value(locale: Locale = Locale.getDefault()): PercentFormatter {
            return Value(defaultValueFormatter(locale))
        }

        fun full(locale: Locale = Locale.getDefault()): PercentFormatter {
            return Full(defaultValueFormatter(locale))
        }

        fun fraction(locale: Locale = Locale.getDefault()): PercentFormatter {
            return Fraction(defaultValueFormatter(locale))
        }
    }
}

/*
 * Turns an AbsolutePercent into text in three styles, each a private subclass picked by a
 * companion factory. Each factory gets a locale NumberFormat, capped at two fraction digits, from
 * PercentFormat.defaultValueFormatter and gives it to the subclass. The subclass then passes the
 * percent's value or fraction to the matching PercentFormat function. The private constructor
 * makes the factories the only source of instances.
 */
package ru.norvolin.iac.core.percent

import java.text.NumberFormat
import java.util.Locale

import ru.norvolin.iac.core.format.Formatter

/**
 * Форматированиe для процентов
 */
abstract class AbsolutePercentFormatter private constructor(
        val valueFormat: NumberFormat
) : Formatter<AbsolutePercent> {

    private class Full(valueFormat: NumberFormat) : AbsolutePercentFormatter(valueFormat) {
        /**
         * Adds a non-breaking space and a percent sign after the formatted value, so 50 prints as
         * "50 %" and the sign stays on the same line.
         */
        override fun format(target: AbsolutePercent): String =
                PercentFormat.formatFull(
                        numberFormat = valueFormat,
                        target = target.value
                )
    }

    private class Value(valueFormat: NumberFormat) : AbsolutePercentFormatter(valueFormat) {
        override fun format(target: AbsolutePercent): String =
                PercentFormat.formatValue(
                        numberFormat = valueFormat,
                        target = target.value
                )
    }

    private class Fraction(valueFormat: NumberFormat) : AbsolutePercentFormatter(valueFormat) {
        /**
         * Formats fraction, which is the value divided by 100, so a percent of 50 prints as "0.5"
         * in a locale that uses a dot for decimals.
         */
        override fun format(target: AbsolutePercent): String =
                PercentFormat.formatFraction(
                        numberFormat = valueFormat,
                        target = target.fraction
                )
    }

    /**
     * Each call builds a new NumberFormat, so formatters from separate calls never share one
     * instance.
     */
    companion object {
        /**
         * Форматирование числа
         */
        fun defaultValueFormatter(locale: Locale = Locale.getDefault()): NumberFormat =
                PercentFormat.defaultValueFormatter(locale)

        /**
         * Полное форматирование в виде "0,00 %"
         */
        fun full(locale: Locale = Locale.getDefault()): AbsolutePercentFormatter =
                Full(valueFormat = defaultValueFormatter(locale))

        /**
         * Форматирование числовой части в виде "0,00"
         */
        fun value(locale: Locale = Locale.getDefault()): AbsolutePercentFormatter =
                Value(valueFormat = defaultValueFormatter(locale))

        /**
         * Форматирование коэффициента без знака процента в виде "0,00"
         */
        fun fraction(locale: Locale = Locale.getDefault()): AbsolutePercentFormatter =
                Fraction(valueFormat = defaultValueFormatter(locale))
    }
}

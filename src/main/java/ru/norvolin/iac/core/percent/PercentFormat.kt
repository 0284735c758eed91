package ru.norvolin.iac.core.percent

import java.text.NumberFormat
import java.util.Locale

/**
 * Утилиты для преобразования [Percent] в строку
 */
object PercentFormat {
    /**
     * Формат для числовой части
     */
    fun defaultValueFormatter(locale: Locale = Locale.getDefault()): NumberFormat =
            NumberFormat.getInstance(locale).apply {
                // Only the maximum is set, so extra digits are rounded off and trailing zeros are
                // dropped: 33.333 prints as "33,33" and -2.0 as "-2".
                maximumFractionDigits = 2
            }

    /**
     * Полное форматирование в виде "-2,00 %"
     */
    fun formatFull(
            numberFormat: NumberFormat,
            target: Number
    ): String {
        // The no-break space keeps the number and the percent sign on one line when text wraps.
        return "${numberFormat.format(target)}\u00A0%" // в виде "-2,00 %"
    }

    /**
     * Форматирование числовой части в виде "-2,00"
     */
    fun formatValue(
            numberFormat: NumberFormat,
            target: Number
    ): String {
        return "${numberFormat.format(target)}" // в виде "-2,00"
    }

    /**
     * Форматирование коэффициента без знака процента в виде "-2,00"
     */
    fun formatFraction(
            numberFormat: NumberFormat,
            target: Number
    ): String {
        return "${numberFormat.format(target)}" // в виде "-2,00"
    }
}

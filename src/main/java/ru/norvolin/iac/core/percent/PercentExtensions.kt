package ru.norvolin.iac.core.percent

import java.util.Locale

/**
 * Форматирование в виде "-2,00 %"
 */
fun Percent.formatFull(
        locale: Locale = Locale.getDefault()
): CharSequence = this.format(
        formatter = PercentFormatter.full(locale)
)

/**
 * Форматирование в виде "-2,00"
 */
fun Percent.formatValue(
        locale: Locale = Locale.getDefault()
): CharSequence = this.format(
        formatter = PercentFormatter.value(locale)
)

/**
 * Форматирование в виде "-2,00"
 */
fun Percent.formatFraction(
        locale: Locale = Locale.getDefault()
): CharSequence = this.format(
        formatter = PercentFormatter.fraction(locale)
)

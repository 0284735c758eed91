package ru.norvolin.iac.core.percent

import java.util.Locale

/**
 * Форматирование в виде "0,00 %"
 */
fun AbsolutePercent.formatFull(
        locale: Locale = Locale.getDefault()
): CharSequence = this.format(
        formatter = AbsolutePercentFormatter.full(locale)
)

/**
 * Форматирование в виде "0,00"
 */
fun AbsolutePercent.formatValue(
        locale: Locale = Locale.getDefault()
): CharSequence = this.format(
        formatter = AbsolutePercentFormatter.value(locale)
)

/**
 * Форматирование в виде "0,00"
 */
fun AbsolutePercent.formatFraction(
        locale: Locale = Locale.getDefault()
): CharSequence = this.format(
        formatter = AbsolutePercentFormatter.fraction(locale)
)

/*
 * Renders an InformationSize as a localized number, a non-breaking space and a unit label. Each
 * formatter fixes its unit at construction and reads the size in that unit with get. It formats
 * the value with a NumberFormat and the unit with a separate unit formatter. The companion
 * factories pair each unit with the two-decimal default number format and the compact unit
 * formatter, both for the same locale.
 */
package ru.norvolin.iac.core.data

import java.text.NumberFormat
import java.util.Locale

import ru.norvolin.iac.core.format.Formatter

public class InformationSizeFormatter(
    public val unit: InformationSizeUnit,
    public val valueFormat: NumberFormat,
    public val unitFormat: Formatter<InformationSizeUnit>
) : Formatter<InformationSize> {

    override fun format(target: InformationSize): String {
        return "${valueFormat.format(target.get(unit))}\u00A0${unitFormat.format(unit)}"
    }

    public companion object {
        /**
         * Returns a new NumberFormat on each call, so callers do not share one instance across
         * threads. With at most two fraction digits, 1234.567 prints as 1,234.57 in an English
         * locale.
         */
        public fun defaultValueFormatter(locale: Locale = Locale.getDefault()): NumberFormat {
            return NumberFormat.getInstance(locale).apply {
                maximumFractionDigits = 2
            }
        }

        /**
         * Each factory below differs only in the unit it fixes. The locale applies to both the
         * number and the unit label.
         */
        public fun byte(locale: Locale = Locale.getDefault()): InformationSizeFormatter {
            return InformationSizeFormatter(
                InformationSizeUnit.byte,
                defaultValueFormatter(locale),
                InformationSizeUnitFormatter.compact(locale)
            )
        }


        public fun kilobyte(locale: Locale = Locale.getDefault()): InformationSizeFormatter {
            return InformationSizeFormatter(
                InformationSizeUnit.kilobyte,
                defaultValueFormatter(locale),
                InformationSizeUnitFormatter.compact(locale)
            )
        }

        public fun megabyte(locale: Locale = Locale.getDefault()): InformationSizeFormatter {
            return InformationSizeFormatter(
                InformationSizeUnit.megabyte,
                defaultValueFormatter(locale),
                InformationSizeUnitFormatter.compact(locale)
            )
        }

        public fun bit(locale: Locale = Locale.getDefault()): InformationSizeFormatter {
            return InformationSizeFormatter(
                InformationSizeUnit.bit,
                defaultValueFormatter(locale),
                InformationSizeUnitFormatter.compact(locale)
            )
        }

        public fun kilobit(locale: Locale = Locale.getDefault()): InformationSizeFormatter {
            return InformationSizeFormatter(
                InformationSizeUnit.kilobit,
                defaultValueFormatter(locale),
                InformationSizeUnitFormatter.compact(locale)
            )
        }

        public fun megabit(locale: Locale = Locale.getDefault()): InformationSizeFormatter {
            return InformationSizeFormatter(
                InformationSizeUnit.megabit,
                defaultValueFormatter(locale),
                InformationSizeUnitFormatter.compact(locale)
            )
        }

        public fun gigabit(locale: Locale = Locale.getDefault()): InformationSizeFormatter {
            return InformationSizeFormatter(
                InformationSizeUnit.gigabit,
                defaultValueFormatter(locale),
                InformationSizeUnitFormatter.compact(locale)
            )
        }
    }
}

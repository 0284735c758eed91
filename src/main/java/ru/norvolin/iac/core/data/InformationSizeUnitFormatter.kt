/*
 * Renders an information size unit as text: either a standalone name, or a metric prefix followed
 * by a unit name. The companion's factory methods are the only way to build one, and they return a
 * compact or a full variant. Each variant chooses its names from the locale's country code and
 * wraps a matching prefix formatter. format picks the distinctNames set for units without a prefix
 * and the names set otherwise.
 */
package ru.norvolin.iac.core.data

import java.util.Locale

import ru.norvolin.iac.core.MetricPrefix
import ru.norvolin.iac.core.MetricPrefixFormatter
import ru.norvolin.iac.core.format.Formatter

/**
 * Форматтер единиц измерения информационного размера
 */
abstract class InformationSizeUnitFormatter private constructor(
        val locale: Locale,
        val metricPrefixFormatter: Formatter<MetricPrefix>
) : Formatter<InformationSizeUnit> {

    /**
     * The constructor is private, so callers get only the two private variants through these
     * factories.
     */
    companion object {
        /**
         * Получить полный форматтер
         *
         * @param locale локаль
         * @param uppercase признак верхнего регистра, передаётся форматтеру префиксов
         */
        fun full(locale: Locale, uppercase: Boolean): InformationSizeUnitFormatter =
                Full(locale, uppercase)

        /**
         * Получить сжатый форматтер
         *
         * @param locale локаль
         */
        fun compact(locale: Locale): InformationSizeUnitFormatter =
                Compact(locale)

    }

    /**
     * Delegates to the default implementation in Formatter.
     */
    override fun formatTo(target: InformationSizeUnit, receiver: Appendable) {
        super.formatTo(target, receiver)
    }

    override fun format(target: InformationSizeUnit): String {
        // A unit without a prefix is printed by its standalone name alone. For example, the
        // compact formatter prints a plain byte as "Б" for country RU and as "byte" otherwise.
        return if(target.metricPrefix == MetricPrefix.none) {
            when (target) {
                is InformationSizeUnit.Byte -> distinctNames.byte
                is InformationSizeUnit.Bit -> distinctNames.bit
            }
        } else {

            // A prefixed unit is the prefix formatter's output joined directly to the short name,
            // with no separator. For example, the compact formatter outside RU ends a kilobyte
            // with "B".
            with(StringBuilder()) {
                append(metricPrefixFormatter.format(target.metricPrefix))

                append(when (target) {
                    is InformationSizeUnit.Byte -> names.byte
                    is InformationSizeUnit.Bit -> names.bit
                })

                // This return exits format itself, not only the with block.
                return toString()
            }
        }
    }

    /**
     * Used only for units without a prefix.
     */
    abstract val distinctNames: Names

    abstract val names: Names

    /**
     * Названия единиц измерения
     */
    class Names(val byte: String, val bit: String)

    /**
     * Сжатый форматтер
     */
    private class Compact(locale: Locale): InformationSizeUnitFormatter(locale, MetricPrefixFormatter.compact(locale)) {
        /**
         * Only the country code is tested, so a Russian-language locale with no country set gets
         * the English names. A new Names object is built on every read.
         */
        override val names: Names
            get() = when(locale.country) {
                "RU" -> Names("байт", "бит")
                else -> Names("B","bit")
            }
        override val distinctNames: Names
            get() = when(locale.country) {
                "RU" -> Names("Б", "бит")
                else -> Names("byte","bit")
            }
    }

    /**
     * Полный форматтер
     */
    private class Full(
            locale: Locale,
            val uppercase: Boolean
    ): InformationSizeUnitFormatter(locale, MetricPrefixFormatter.full(locale, uppercase)) {
        /**
         * The uppercase flag reaches only the prefix formatter. These names do not change with it,
         * and both sets are identical in this variant.
         */
        override val names: Names
            get() = when(locale.country) {
                "RU" -> Names("байт", "бит")
                else -> Names("byte","bit")
            }
        override val distinctNames: Names
            get() = when(locale.country) {
                "RU" -> Names("байт", "бит")
                else -> Names("byte", "bit")
            }
    }

}

/*
 * Converts information sizes between bit and byte units with decimal metric prefixes, and lets a
 * formatter render each unit. Every unit pairs a metric prefix with one of two kinds, Byte or Bit.
 * A conversion first rescales the value between the two prefixes. The source unit's kind-specific
 * extensions then apply the factor of 8 if the two kinds differ.
 */
package ru.norvolin.iac.core.data

import java.math.BigDecimal

import ru.norvolin.iac.core.MetricPrefix
import ru.norvolin.iac.core.format.Formattable
import ru.norvolin.iac.core.format.Formatter
import ru.norvolin.iac.core.math.measurement.MeasurementUnit

/**
 * The constructor is private and the class is sealed, so Byte and Bit are the only kinds, and the
 * when in convertTo is exhaustive without an else branch.
 */
sealed class InformationSizeUnit private constructor(
        /**
         * Префикс измерения
         */
        val metricPrefix: MetricPrefix
) : MeasurementUnit<BigDecimal, InformationSizeUnit>,
        Formattable<InformationSizeUnit> {

    /**
     * Eight ready-made units: the four prefixes none, kilo, mega and giga for each of the two
     * kinds.
     */
    companion object {
        /**
         * Байты
         */
        val byte = Byte(MetricPrefix.none)

        /**
         * Килобайты
         */
        val kilobyte = Byte(MetricPrefix.kilo)

        /**
         * Мегабайты
         */
        val megabyte = Byte(MetricPrefix.mega)

        /**
         * Гигабайты
         */
        val gigabyte = Byte(MetricPrefix.giga)

        /**
         * Биты
         */
        val bit = Bit(MetricPrefix.none)

        /**
         * Килобиты
         */
        val kilobit = Bit(MetricPrefix.kilo)

        /**
         * Мегабиты
         */
        val megabit = Bit(MetricPrefix.mega)

        /**
         * Гигабиты
         */
        val gigabit = Bit(MetricPrefix.giga)

        /**
         * Nested subclasses can read this private companion value, so Byte and Bit share one
         * factor.
         */
        private val _bitsPetByte = BigDecimal(8)

    }

    /**
     * Delegates to the default implementation in MeasurementUnit.
     */
    override fun convertFrom(value: BigDecimal, unit: InformationSizeUnit): BigDecimal {
        return super.convertFrom(value, unit)
    }

    /**
     * First rescales between prefixes, then the receiver's own toBytes or toBit applies the factor
     * of 8, chosen by the target's kind. Example: 16 kilobit to kilobyte stays 16, then Bit.toBytes
     * gives 2.
     */
    override fun convertTo(value: BigDecimal, unit: InformationSizeUnit): BigDecimal {
        // приводим значение к префиксу целевой единицы
        val rescaledValue = metricPrefix.convertTo(value, unit.metricPrefix)
        // The toBytes or toBit called here belongs to the receiver unit, so a conversion between
        // units of the same kind returns the rescaled value unchanged.
        return when (unit) {
            is Byte -> rescaledValue.toBytes()
            is Bit ->  {
                rescaledValue.toBit()
            }
        }
    }

    /**
     * Преобразовать к байтам
     */
    abstract fun BigDecimal.toBytes(): BigDecimal

    /**
     * Преобразовать к битам
     */
    abstract fun BigDecimal.toBit(): BigDecimal

    class Byte(metricPrefix: MetricPrefix): InformationSizeUnit(metricPrefix) {
        override fun BigDecimal.toBytes(): BigDecimal {
            return this
        }

        override fun BigDecimal.toBit(): BigDecimal {
            // Byte to bit multiplies by 8, so 3 byte gives 24 bit.
            return multiply(_bitsPetByte)
        }
    }

    class Bit(metricPrefix: MetricPrefix): InformationSizeUnit(metricPrefix) {
        override fun BigDecimal.toBytes(): BigDecimal {
            // Dividing by 8 always ends in a finite decimal, so the divide without a MathContext
            // stays exact. For example, 12 bit gives 1.5 byte.
            return divide(_bitsPetByte)
        }

        override fun BigDecimal.toBit(): BigDecimal {
            return this
        }
    }

    /**
     * Hands the unit back to the formatter, which picks the text by the unit's kind and prefix.
     */
    override fun format(formatter: Formatter<InformationSizeUnit>): CharSequence {
        return formatter.format(this)
    }

    override fun self(): InformationSizeUnit {
        return this
    }

}

package ru.norvolin.iac.core

import java.math.BigDecimal

import ru.norvolin.iac.core.format.Formattable
import ru.norvolin.iac.core.format.Formatter
import ru.norvolin.iac.core.math.measurement.MeasurementUnit

/**
 * power is the base-10 exponent of the prefix, and none has 0 as the unprefixed unit. Constants
 * run from the largest power to the smallest, in steps of 3 except between kilo and milli.
 */
enum class MetricPrefix(val power: Int) : MeasurementUnit<BigDecimal, MetricPrefix>, Formattable<MetricPrefix> {
    yotta(24),
    zetta(21),
    exa(18),
    peta(15),
    tera(12),
    giga(9),
    mega(6),
    kilo(3),
    hecto(2),
    deca(1),
    none(0),
    deci(-1),
    centi(-2),
    milli(-3),
    micro(-6),
    nano(-9),
    pico(-12),
    femto(-15),
    atto(-18),
    zepto(-21),
    yocto(-24)
    ;

    /**
     * Convert to yotta
     */
    fun toYotta(value: BigDecimal): BigDecimal = convertTo(value, yotta)

    /**
     * Convert to zetta
     */
    fun toZetta(value: BigDecimal): BigDecimal = convertTo(value, zetta)

    /**
     * Convert to exa
     */
    fun toExa(value: BigDecimal): BigDecimal = convertTo(value, exa)

    /**
     * Convert to peta
     */
    fun toPeta(value: BigDecimal): BigDecimal = convertTo(value, peta)

    /**
     * Convert to tera
     */
    fun toTera(value: BigDecimal): BigDecimal = convertTo(value, tera)

    /**
     * Convert to giga
     */
    fun toGiga(value: BigDecimal): BigDecimal = convertTo(value, giga)

    /**
     * Convert to mega
     */
    fun toMega(value: BigDecimal): BigDecimal = convertTo(value, mega)

    /**
     * Convert to kilo
     */
    fun toKilo(value: BigDecimal): BigDecimal = convertTo(value, kilo)

    /**
     * Convert to hecto
     */
    fun toHecto(value: BigDecimal): BigDecimal = convertTo(value, hecto)

    /**
     * Convert to deca
     */
    fun toDeca(value: BigDecimal): BigDecimal = convertTo(value, deca)

    /**
     * Convert to none
     */
    fun toNone(value: BigDecimal): BigDecimal = convertTo(value, none)

    /**
     * Convert to deci
     */
    fun toDeci(value: BigDecimal): BigDecimal = convertTo(value, deci)

    /**
     * Convert to centi
     */
    fun toCenti(value: BigDecimal): BigDecimal = convertTo(value, centi)

    /**
     * Convert to milli
     */
    fun toMilli(value: BigDecimal): BigDecimal = convertTo(value, milli)

    /**
     * Convert to micro
     */
    fun toMicro(value: BigDecimal): BigDecimal = convertTo(value, micro)

    /**
     * Convert to nano
     */
    fun toNano(value: BigDecimal): BigDecimal = convertTo(value, nano)

    /**
     * Convert to pico
     */
    fun toPico(value: BigDecimal): BigDecimal = convertTo(value, pico)

    /**
     * Convert to femto
     */
    fun toFemto(value: BigDecimal): BigDecimal = convertTo(value, femto)

    /**
     * Convert to atto
     */
    fun toAtto(value: BigDecimal): BigDecimal = convertTo(value, atto)

    /**
     * Convert to zepto
     */
    fun toZepto(value: BigDecimal): BigDecimal = convertTo(value, zepto)

    /**
     * Convert to yocto
     */
    fun toYocto(value: BigDecimal): BigDecimal = convertTo(value, yocto)

    /**
     * Scales value by 10^(power - unit.power). Example: kilo.convertTo(5, milli) gives i = 6, so
     * the result is 5 * 10^6 = 5000000, while milli.convertTo(5, kilo) divides by 10^6. Equal
     * powers return value itself.
     */
    override fun convertTo(value: BigDecimal, unit: MetricPrefix): BigDecimal {
        var result = value
        val i = power - unit.power
        if (i > 0) {
            result = value.multiply(BigDecimal.TEN.pow(i))
        } else if (i < 0) {
            // Dividing by a power of ten always terminates, so divide without a MathContext is
            // exact and cannot throw. The result's scale grows by -i instead.
            result = value.divide(BigDecimal.TEN.pow(-i))
        }
        return result
    }

    override fun format(formatter: Formatter<MetricPrefix>): CharSequence = formatter.format(this)

    override fun self(): MetricPrefix = this

}

package ru.norvolin.iac.core.data

import java.math.BigDecimal

import ru.norvolin.iac.core.EqualityComparable
import ru.norvolin.iac.core.lazyGet
import ru.norvolin.iac.core.debug.DebugRepresentation
import ru.norvolin.iac.core.debug.formatDebugSingle
import ru.norvolin.iac.core.format.Formattable
import ru.norvolin.iac.core.format.Formatter
import ru.norvolin.iac.core.math.element.LinearSpaceElement
import ru.norvolin.iac.core.math.measurement.Measurable
import ru.norvolin.iac.core.value.core.AbstractValue

/**
 * Данные об обьемах инфомрации и памяти.
 */
class InformationSize private constructor(
    private val _value: BigDecimal,
    private val _unit:  InformationSizeUnit
): AbstractValue<InformationSize>(),
    LinearSpaceElement<InformationSize, BigDecimal>,
    Measurable<BigDecimal, InformationSizeUnit>,
    Comparable<InformationSize>,
    EqualityComparable<InformationSize>,
    Formattable<InformationSize> {

    /**
     * The instance keeps the value in the unit it was created with; every read converts from that
     * unit to the requested one.
     */
    override fun get(unit: InformationSizeUnit): BigDecimal =
        unit.convertFrom(this._value, this._unit)

    override fun neutral() =
        InformationSizeContext.instance.addition.neutralLeft

    /**
     * Negation is the neutral element minus this size, using the same inverted addition as
     * subtract.
     */
    override fun negate(): InformationSize {
        val context = InformationSizeContext.instance
        return context.addition.applyInverted(context.addition.neutralLeft, this)
    }

    override fun add(addend: InformationSize) =
        InformationSizeContext.instance.addition.apply(this, addend)

    override fun subtract(subtrahend: InformationSize) =
        InformationSizeContext.instance.addition.applyInverted(this, subtrahend)

    /**
     * The context takes the scalar first and the size second.
     */
    override fun multiply(multiplier: BigDecimal) =
        InformationSizeContext.instance.multiplication.apply(multiplier, this)

    override fun format(formatter: Formatter<InformationSize>) =
        formatter.format(this)

    /**
     * Ordering uses only the sign of the context's distance between the two sizes, not the stored
     * value or unit, so sizes created in different units are compared through the context.
     */
    override fun compareTo(other: InformationSize) =
        InformationSizeContext.instance.distance(this, other).signum()

    /**
     * Equality follows compareTo, so two sizes that compare as zero are equal even if their stored
     * value and unit differ.
     */
    override fun internalEquals(other: InformationSize) =
        compareTo(other) == 0

    /**
     * Хеш-код величины.
     */
    private val _hashCode by lazyGet { this.bytes.let { if (it.signum() == 0) 0 else it.stripTrailingZeros().hashCode() } }

    /**
     * The hash is computed once, from the byte amount rather than the stored unit, and the cached
     * value stays valid because both fields are read-only.
     */
    override fun internalHashCode() = _hashCode

    /**
     * The debug text shows the size both in bytes and in bits.
     */
    override fun internalToString() =
        formatDebugSingle(DebugRepresentation.compact, "${formatByte()} (${formatBit()})")

    override fun self() = this

    /**
     * Factories store the value with its unit unchanged; the lazy constants each hold one unit,
     * and zero is kept in bytes.
     */
    companion object {

        /**
         * Создание величины хранилища данных с заданным значением и единицей измерения.
         */
        fun create(value: BigDecimal, unit: InformationSizeUnit) =
            InformationSize(
                _value  = value,
                _unit   = unit
            )

        /**
         * Создание величины хранилища данных в битах.
         */
        fun bits(value: BigDecimal) =
            create(value, InformationSizeUnit.bit)

        /**
         * Создание величины хранилища данных в килобитах.
         */
        fun kilobits(value: BigDecimal) =
            create(value, InformationSizeUnit.kilobit)

        /**
         * Создание величины хранилища данных в мегабитах.
         */
        fun megabits(value: BigDecimal) =
            create(value, InformationSizeUnit.megabit)

        /**
         * Создание величины хранилища данных в гигабитах.
         */
        fun gigabits(value: BigDecimal) =
            create(value, InformationSizeUnit.gigabit)

        /**
         * Создание величины хранилища данных в байтах.
         */
        fun bytes(value: BigDecimal) =
            create(value, InformationSizeUnit.byte)

        /**
         * Создание величины хранилища данных в килобайтах.
         */
        fun kilobytes(value: BigDecimal) =
            create(value, InformationSizeUnit.kilobyte)

        /**
         * Создание величины хранилища данных в мегабайтах.
         */
        fun megabytes(value: BigDecimal) =
            create(value, InformationSizeUnit.megabyte)

        /**
         * Создание величины хранилища данных в гигабайтах.
         */
        fun gigabytes(value: BigDecimal) =
            create(value, InformationSizeUnit.gigabyte)

        /**
         * Нулевая величина.
         */
        val zero : InformationSize by lazyGet { bytes(BigDecimal.ZERO) }

        /**
         * Величина в один бит.
         */
        val bit : InformationSize by lazyGet { bits(BigDecimal.ONE) }

        /**
         * Величина в один байт.
         */
        val byte : InformationSize by lazyGet { bytes(BigDecimal.ONE) }

        /**
         * Величина в один килобайт.
         */
        val kilobyte : InformationSize by lazyGet { kilobytes(BigDecimal.ONE) }

        /**
         * Величина в один мегабайт.
         */
        val megabyte : InformationSize by lazyGet { megabytes(BigDecimal.ONE) }

        /**
         * Величина в один гигабайт.
         */
        val gigabyte : InformationSize by lazyGet { gigabytes(BigDecimal.ONE) }

        /**
         * Величина в один килобит.
         */
        val kilobit : InformationSize by lazyGet { kilobits(BigDecimal.ONE) }

        /**
         * Величина в один мегабит.
         */
        val megabit : InformationSize by lazyGet { megabits(BigDecimal.ONE) }

        /**
         * Величина в один гигабит.
         */
        val gigabit : InformationSize by lazyGet { gigabits(BigDecimal.ONE) }

    }

}

/*
 * Holds a percentage limited to 0..100, created only through the of factory, which checks the
 * range and stores the number as a Double. Equality, hashing and debug text come through the
 * AbstractValue hooks, and format hands this instance to whichever Formatter it is given.
 */
package ru.norvolin.iac.core.percent

import ru.norvolin.iac.core.contract.ContractsBuilder
import ru.norvolin.iac.core.debug.DebugRepresentation
import ru.norvolin.iac.core.debug.formatDebugSingle
import ru.norvolin.iac.core.format.Formattable
import ru.norvolin.iac.core.format.Formatter
import ru.norvolin.iac.core.value.core.AbstractValue

/**
 * Процент
 */
class AbsolutePercent private constructor(
        private val _value: Number
) : AbstractValue<AbsolutePercent>(),
        Formattable<AbsolutePercent>{

    /**
     * Значение процента (из интервала 0..100)
     */
    val value: Number
        get() = _value

    /**
     * Коэффициент без знака %
     */
    val fraction: Double
        get() = value.toDouble() / 100.0


    /**
     * Because of stores every value as a Double, of(50) and of(50.0) compare equal.
     */
    override fun internalEquals(other: AbsolutePercent): Boolean = _value == other._value
    override fun internalHashCode(): Int = _value.hashCode()
    /**
     * Builds its text with formatFull using the default locale, so the decimal separator depends
     * on the machine's locale.
     */
    override fun internalToString(): String =formatDebugSingle(
            representation = DebugRepresentation.compact,
            description = formatFull().toString()
    )

    override fun format(formatter: Formatter<AbsolutePercent>): CharSequence =
            formatter.format(this)

    companion object {
        /**
         * Создание процентной единицы
         */
        infix fun of(value: Number): AbsolutePercent {
            // проверка диапазона значения
            ContractsBuilder.start
                    .value(value.toDouble())
                    .mustBeInRange { 0.0..100.0 }
                    .build()
                    .assert()

            // Built after the range check on the Double form of the input; converting to Double
            // here fixes the stored type that equals and hashCode compare.
            val percent = AbsolutePercent(
                    _value = value.toDouble()
            )

            // пустой набор контрактов
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()

            return percent
        }
    }
}

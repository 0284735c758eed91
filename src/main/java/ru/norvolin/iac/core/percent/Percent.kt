/*
 * Holds a signed percentage limited to -100..100, created only through the of factory, which
 * checks the range and stores the number as a Double. Equality, hashing and debug text come
 * through the AbstractValue hooks, and format hands this instance to whichever Formatter it is
 * given.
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
class Percent private constructor(
        private val _value: Number
) : AbstractValue<Percent>(),
        Formattable<Percent>{

    /**
     * Значение процента (из интервала -100..100)
     */
    val value: Number
        get() = _value

    /**
     * Коэффициент без знака %
     */
    val fraction: Double
        get() = value.toDouble() / 100.0


    /**
     * Because of stores values as Doubles, of(-2) equals of(-2.0).
     */
    override fun internalEquals(other: Percent): Boolean = _value == other._value
    override fun internalHashCode(): Int = _value.hashCode()
    /**
     * Debug text comes from formatFull with the default locale, so -25 shows as "-25 %" and its
     * separator follows the locale.
     */
    override fun internalToString(): String =formatDebugSingle(
            representation = DebugRepresentation.compact,
            description = formatFull().toString()
    )

    override fun format(formatter: Formatter<Percent>): CharSequence =
            formatter.format(this)

    companion object {
        /**
         * Создание процентной единицы
         */
        infix fun of(value: Number): Percent {
            // проверка диапазона значения
            ContractsBuilder.start
                    .value(value.toDouble())
                    .mustBeInRange { -100.0..100.0 }
                    .build()
                    .assert()

            // Built after the range check; the value is stored as a Double, and fraction later
            // divides it by 100, so -25 gives -0.25.
            val percent = Percent(
                    _value = value.toDouble()
            )

            // пустой набор контрактов
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()

            return percent
        }
    }
}

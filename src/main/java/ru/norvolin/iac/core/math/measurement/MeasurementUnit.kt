package ru.norvolin.iac.core.math.measurement

import ru.norvolin.iac.core.SelfAware

/**
 * Единица измерения
 */
interface MeasurementUnit<Value, Self : MeasurementUnit<Value, Self>> : SelfAware<Self> {
    /**
     * Конвертация велечины из единиц, представленных [unit] в текущую единицу
     */
    fun convertFrom(value: Value, unit: Self): Value = unit.convertTo(value, self())

    /**
     * Конвертация велечины из текущих единиц в единицу, представленную [unit]
     */
    fun convertTo(value: Value, unit: Self): Value
}

package ru.norvolin.iac.core.math.measurement

/**
 * Измеримая величина: конвертирует свои данные в указанные единицы
 */
interface Measurable<Value, Unit : MeasurementUnit<Value, Unit>> {
    /**
     * Получение измеряемой велечины в указанных единицах
     */
    operator fun get(unit: Unit): Value
}

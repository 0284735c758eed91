package ru.norvolin.iac.core.value.core

import ru.norvolin.iac.core.EqualityComparable

/**
 * Значение — типизированный аналог понятия объект-значение, расширенный `Self`-типом
 * и способами сравнения для крайних случаев.
 *
 * @param[Self] самотип.
 */
interface Value<Self : Value<Self>> : EqualityComparable<Self> {

    /**
     * Текстовое представление значения.
     *
     * @return текстовое представление значения.
     */
    override fun toString(): String
}

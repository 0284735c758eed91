package ru.norvolin.iac.core.domain.value

/**
 * Value object: фильтр диапазона по полю.
 *
 * @property type          Тип данных поля.
 * @property required      Признак обязательного фильтра.
 * @property suffix        Суффикс фильтра.
 */
data class FieldRangeFilter(
    val type: String,
    val required: Boolean,
    val suffix: String,
)

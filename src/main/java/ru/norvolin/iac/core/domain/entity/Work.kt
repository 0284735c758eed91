package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

/**
 * @param place название работы
 * @param position позиция на работе
 */
data class Work(
    override val id: Long,
    val place: String,
    val position: String
) : BaseEntity<Long, Work>(id)

/*
 * Pairs a Long id with a display name for reference values.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

data class Value(
    override val id: Long,
    val name: String
) : BaseEntity<Long, Value>(id)

/*
 * Immutable entity with a Long id, nullable text restrictedValue and bonusBalance, and an optional
 * update Date.
 */
package ru.norvolin.iac.core.domain.entity

import java.util.Date

import ru.norvolin.iac.common.domain.BaseEntity

data class Ekp(
    override val id: Long,
    val restrictedValue: String?,
    val bonusBalance: String?,
    val updatedAt: Date?
) : BaseEntity<Long, Ekp>(id)

/*
 * Pairs optional language and proficiency Values; the id passed to BaseEntity may be null.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

data class ForeignLanguage(
    override val id: Long?,
    val foreignLanguage: Value?,
    val languageProficiency: Value?
) : BaseEntity<Long?, ForeignLanguage>(id)

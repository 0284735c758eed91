/*
 * Summarizes an article by name, with an optional type and image, under a Long id.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

data class Article(
    override val id: Long,
    val name: String,
    val type: String?,
    val image: Image?
) : BaseEntity<Long, Article>(id)

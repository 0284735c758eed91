/*
 * Extends the article summary with a description and an immutable list of organisation details.
 */
package ru.norvolin.iac.core.domain.entity

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.domain.BaseEntity

data class ArticleDetails(
    override val id: Long,
    val type: String?,
    val name: String,
    val image: Image?,
    val description: String,
    val helpOrganisations: ImmutableList<OrganisationDetails>
) : BaseEntity<Long, ArticleDetails>(id)

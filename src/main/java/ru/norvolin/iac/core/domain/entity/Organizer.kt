/*
 * Immutable profile of an organizer with names, description, links and contact fields.
 */
package ru.norvolin.iac.core.domain.entity

import android.net.Uri

import ru.norvolin.iac.common.domain.BaseEntity

/**
 * Logo, site and publicEmail may be null; the other text fields cannot.
 */
data class Organizer(
    override val id: Long,
    val logo: Uri?,
    val name: String,
    val fullName: String,
    val description: String,
    val site: Uri?,
    val publicEmail: String?,
    val phone: String,
    val vk: String,
    val facebook: String,
    val instagram: String,
    val twitter: String
) : BaseEntity<Long, Organizer>(id)

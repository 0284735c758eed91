/*
 * Describes a file entity keyed by a String id, with its Uri, original name and an isImage flag.
 */
package ru.norvolin.iac.core.domain.entity

import android.net.Uri

import ru.norvolin.iac.common.domain.BaseEntity

data class Image(
    override val id: String,
    val url: Uri,
    val originalName: String,
    val isImage: Boolean,
) : BaseEntity<String, Image>(id)

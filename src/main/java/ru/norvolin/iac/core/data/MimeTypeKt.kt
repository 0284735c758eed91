@file:JvmName("MimeTypeKt")

package ru.norvolin.iac.core.data

import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.immutableMapOf

/**
 * [MimeType] extensions
 */

private val _fileExtensionsMap: ImmutableMap<MimeType, FileExtension> =
    immutableMapOf<MimeType, FileExtension>().builder().apply {
        // Lookups go through originalOrSelf, so derived types resolve through their original.
        // Types not listed here give null.
        this[MimeType.Text.plain] = FileExtension.txt
        this[MimeType.Text.html] = FileExtension.html

        // Each MIME type maps to one extension, and a repeated key would replace the earlier
        // entry.
        this[MimeType.Image.jpeg] = FileExtension.jpeg
        this[MimeType.Image.png] = FileExtension.png

        this[MimeType.Video.avi] = FileExtension.avi
        this[MimeType.Video.mp4] = FileExtension.mp4
    }.build()

/**
 * Returns a MIME which on testing will represents the current MIME too.
 *
 * Typically use with derived MIME types.
 *
 * @receiver
 * @return the [original][MimeType.original] MIME type if present, otherwise this MIME type.
 */
fun MimeType.originalOrSelf(): MimeType = this.original ?: this

/**
 * `true` if this MIME type has the same type as [MimeType.Image.any], `false` otherwise.
 *
 * @receiver
 * @return `true` if this MIME type has the same type as [MimeType.Image.any], `false` otherwise.
 */
val MimeType.isImage: Boolean
    /**
     * Only the type part is compared, so every image subtype counts as an image.
     */
    inline get() = sameTypeAs(MimeType.Image.any)

/**
 * `true` if this MIME type has the same type as [MimeType.Video.any], `false` otherwise.
 *
 * @receiver
 * @return `true` if this MIME type has the same type as [MimeType.Video.any], `false` otherwise.
 */
val MimeType.isVideo: Boolean
    /**
     * This matches any video subtype in the same way.
     */
    inline get() = sameTypeAs(MimeType.Video.any)

/**
 * Returns the file extension of this MIME type.
 *
 * The lookup uses the result of [originalOrSelf].
 *
 * @receiver
 * @return the file extension of this MIME type, or `null` if it is unknown.
 */
val MimeType.fileExtension: FileExtension?
    get() = _fileExtensionsMap[originalOrSelf()]

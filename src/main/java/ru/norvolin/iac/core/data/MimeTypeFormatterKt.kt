/*
 * Shortcut extensions formatting a MimeType in the full or patternCompact style.
 */
@file:JvmName("MimeTypeFormatterKt")

package ru.norvolin.iac.core.data

/**
 * [ru.norvolin.iac.core.format.Formatter] extensions
 */

fun MimeType.formatFull() = this.format(MimeTypeFormatter.full).toString()

fun MimeType.formatPatternCompact() = this.format(MimeTypeFormatter.patternCompact).toString()

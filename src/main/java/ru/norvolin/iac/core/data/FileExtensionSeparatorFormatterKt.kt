/*
 * Renders a FileExtension with a leading dot, for example .html from html.
 */
@file:JvmName("FileExtensionSeparatorFormatterKt")

package ru.norvolin.iac.core.data

fun FileExtension.formatWithSeparator(): CharSequence = format(FileExtensionSeparatorFormatter)

/*
 * Renders a FileExtension's stored string with no dot, for example png.
 */
@file:JvmName("FileExtensionPlainFormatterKt")

package ru.norvolin.iac.core.data

fun FileExtension.formatPlain(): CharSequence = format(FileExtensionPlainFormatter)

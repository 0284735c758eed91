@file:JvmName("ColorRgbHexFormatterKt")

package ru.norvolin.iac.core.color

/**
 * @see ColorRgbHexFormatter.format
 */
fun Color.formatRgbHex() =
  format(ColorRgbHexFormatter)

/*
 * Shortcut extensions that format a PersonName with the full or compact PersonNameFormatter.
 */
@file:JvmName("PersonNameKt")

package ru.norvolin.iac.core

fun PersonName.formatFull() =
    format(PersonNameFormatter.full)

fun PersonName.formatCompact() =
    format(PersonNameFormatter.compact)

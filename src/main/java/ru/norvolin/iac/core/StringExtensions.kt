/*
 * Capitalizes the first letter of each whitespace-separated word via WordUtils.
 */
package ru.norvolin.iac.core

import org.apache.commons.text.WordUtils

fun String.withCapitalizedWords(): String = WordUtils.capitalize(this)

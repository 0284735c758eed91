/*
 * Prefixes the extension string with a dot, so mp4 becomes .mp4.
 */
package ru.norvolin.iac.core.data

import ru.norvolin.iac.core.format.Formatter

object FileExtensionSeparatorFormatter : Formatter<String> {

    override fun format(target: String): String = ".$target"
}

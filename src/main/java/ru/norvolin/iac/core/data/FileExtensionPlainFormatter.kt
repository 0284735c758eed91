/*
 * Formats an extension string by returning it unchanged, so txt stays txt.
 */
package ru.norvolin.iac.core.data

import ru.norvolin.iac.core.format.Formatter

object FileExtensionPlainFormatter : Formatter<String> {

    override fun format(target: String): String = target
}

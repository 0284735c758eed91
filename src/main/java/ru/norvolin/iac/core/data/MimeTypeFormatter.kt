/*
 * Turns a MimeType into text in two styles: full writes the type, then the optional subtype,
 * suffix and parameter with their separators, while patternCompact writes type/subtype with * for
 * either missing part.
 */
package ru.norvolin.iac.core.data

import ru.norvolin.iac.core.format.Formatter

enum class MimeTypeFormatter : Formatter<MimeType> {

    full {

        override fun format(target: MimeType): String {
            val sb = StringBuilder()
            // Full formatting throws IllegalArgumentException when the type is null.
            sb.append(target.type ?: throw IllegalArgumentException("Full format is impossible without type."))

            target.subtype?.let {
                sb.append('/')
                sb.append(it)
            }
            target.suffix?.let {
                sb.append('+')
                sb.append(it)
            }
            // Type text, subtype plain and parameter charset=utf-8 give text/plain ;charset=utf-8.
            target.parameter?.let {
                sb.append(' ')
                sb.append(';')
                sb.append(it)
            }

            return sb.toString()
        }
    },

    patternCompact {

        override fun format(target: MimeType): String {
            return "${target.type ?: "*"}/${target.subtype ?: "*"}"
        }
    };
}
